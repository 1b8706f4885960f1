/*
 * Bare activity that only shows the activity_imchart layout and has no logic of its own.
 */
package com.selnono.yunnanuc.testprojecttwo.main;

import android.app.Activity;
import android.os.Bundle;

import com.selnono.yunnanuc.R;

public class TestIMChartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_imchart);

    }
}
