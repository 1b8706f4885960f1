/*
 * Login screen that plays activity_in on open and activity_out on close, with activity_silent on
 * the other side of each transition. The enter transition is set before super.onCreate, and the
 * exit one right after super.finish.
 */
package com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist;

import android.os.Bundle;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;

public class NewLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);
    }

}
