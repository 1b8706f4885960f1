/*
 * Lets the user change a nickname and hands it back to the screen that opened this one. The
 * starting value arrives as the "name" extra and is kept in nickname. A text watcher compares each
 * edit with that value: confirm is enabled only for a non-empty, changed value, and the clear
 * button shows only while the field has text. Confirm returns the text under "name" with
 * RESULT_OK, and cancel closes without a result. Both exits go through finish, which sets the exit
 * animation.
 */
package com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;

/**
 * 只改名字的页面
 */
public class NameEditActivity extends BaseActivity {
    private YncceTitleBarLayout mYncceTitleBarLayout;

    private TextView sureText;
    private TextView deleteBt;    //    清空按钮
    private EditText nameTextView;
    /**
     * The starting nickname from the intent; an edit equal to it does not count as a change.
     */
    private String nickname = "";
    /**
     * True only while the field holds a non-empty value that differs from nickname; the confirm
     * click checks it.
     */
    private boolean canSureFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the pair of animations for opening this screen; finish sets the matching pair for
        // closing it.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_edit);
        initUI();
    }

    private void initUI() {
        mYncceTitleBarLayout = findViewById(R.id.nameedit_title);
        mYncceTitleBarLayout.setTitle("个人信息", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.setTitle("取消", ITitleBarLayout.POSITION.LEFT);
        mYncceTitleBarLayout.setTitle("确认", ITitleBarLayout.POSITION.RIGHT);
        mYncceTitleBarLayout.getRightIcon().setVisibility(View.GONE);
        // The confirm label inside the title bar; hideSureBt and showSureBt always switch its
        // colour and canSureFlag together.
        sureText = mYncceTitleBarLayout.findViewById(R.id.page_title_right_text);
        deleteBt = findViewById(R.id.delete_text_bt);
        mYncceTitleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//        右边操作
        mYncceTitleBarLayout.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while confirm is disabled do nothing, so an unchanged or empty name never
                // reaches the caller.
                if (canSureFlag) {
                    Intent intent = new Intent();
                    // UserInfoEditActivity reads this "name" extra under request code 1110 and
                    // sends it to the server as the new nickname.
                    intent.putExtra("name", nameTextView.getText().toString());
                    NameEditActivity.this.setResult(Activity.RESULT_OK, intent);
                      finish();
                }

            }
        });
//            改变输入框字符监测
        nameTextView = findViewById(R.id.name_edit_view);
        nickname = getIntent().getStringExtra("name");
        // The watcher is not attached yet, so this first text fires no callback, and the clear
        // button keeps its layout visibility until the first edit.
        nameTextView.setText(nickname);
        nameTextView.requestFocus();
//        显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Confirm starts disabled because the field still holds the unchanged nickname.
        hideSureBt();
        nameTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the original is "Tom". Typing "Tomy" enables confirm, while editing
                // back to "Tom" or down to "" disables it again.
                if (!nameTextView.getText().toString().equals(nickname) && !nameTextView.getText().toString().equals("")) {
                    showSureBt();
                } else {
                    hideSureBt();
                }

                // Together with the next check, this keeps the clear button visible exactly when
                // the field is non-empty.
                if (nameTextView.getText().toString().equals("")) {
                    hideDelete();
                }

                if (!nameTextView.getText().toString().equals("")) {
                    showDelete();
                }
            }
        });

        deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field goes through the watcher, which then disables confirm and
                // hides this button.
                nameTextView.setText("");
            }
        });

    }

    /**
     * The disabled state is white text with the flag cleared; showSureBt sets gray text and true.
     */
    private void hideSureBt() {
        sureText.setTextColor(Color.WHITE);
        canSureFlag = false;
    }

    private void showSureBt() {
        sureText.setTextColor(Color.GRAY);
        canSureFlag = true;
    }

    private void hideDelete() {
        deleteBt.setVisibility(View.INVISIBLE);
    }

    private void showDelete() {
        deleteBt.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // The exit animation pair is set after super.finish so it replaces the default closing
        // transition.
        super.finish();
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);
    }
}
