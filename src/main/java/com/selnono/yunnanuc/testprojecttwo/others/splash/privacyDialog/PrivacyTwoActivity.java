package com.selnono.yunnanuc.testprojecttwo.others.splash.privacyDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;

/**
 * Shows the user agreement (extra "type" = "1") or the privacy policy (type "2"), as the sign-in
 * and settings screens' links ask. The back text closes it.
 */
public class PrivacyTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_two);

        TextView titleText = findViewById(R.id.privacy_title);
        TextView contentText = findViewById(R.id.privacy_content);
        if ("1".equals(getIntent().getStringExtra("type"))) {
            titleText.setText(R.string.privacy_agreement_title);
            contentText.setText(R.string.privacy_agreement_text);
        } else {
            titleText.setText(R.string.privacy_policy_title);
            contentText.setText(R.string.privacy_policy_text);
        }
        findViewById(R.id.privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
