/*
 * Lets the user pick one of three sex codes and returns the choice. The starting code arrives as
 * the "sexStr" extra; it is kept in stateSex and copied to currentSex. Each row tap marks its icon
 * through whichToSelected and sets currentSex. Confirm is enabled only while currentSex differs
 * from stateSex. Confirm returns currentSex under "sexStr" with RESULT_OK, and cancel closes
 * without a result.
 */
package com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;

/**
 * 只改变性别的页面
 */
public class SexEditActivity extends BaseActivity implements View.OnClickListener {

    private YncceTitleBarLayout mYncceTitleBarLayout;
    private TextView sureText;
    private boolean canSureFlag = false;    //是否符合发出的条件
    private RelativeLayout viewOne;
    private RelativeLayout viewTwo;
    private RelativeLayout viewThree;
    private ImageView selectOne;
    private ImageView selectTwo;
    private ImageView selectThree;
    /**
     * The code the screen was opened with, one of "1", "2" or "0"; initUI replaces the "0" default
     * before onCreate reads it.
     */
    private String stateSex = "0";
    /**
     * The code of the row tapped last; it is returned on confirm.
     */
    private String currentSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_edit);
        initUI();
        // Confirm starts disabled because nothing has changed yet.
        hideSureBt();
        // This must run after initUI, which loads stateSex from the intent. A code other than "1",
        // "2" or "0" makes this step mark no row.
        if (stateSex.equals("1")) {
//            男
            whichToSelected(1);
        } else if (stateSex.equals("2")) {
//            女
            whichToSelected(2);
        } else if (stateSex.equals("0")) {
//            未选择或者保密状态
            whichToSelected(3);
        }
    }

    private void initUI() {
        mYncceTitleBarLayout = findViewById(R.id.sexchang_title);
        mYncceTitleBarLayout.setTitle("个人信息", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.setTitle("取消", ITitleBarLayout.POSITION.LEFT);
        mYncceTitleBarLayout.setTitle("确认", ITitleBarLayout.POSITION.RIGHT);
        mYncceTitleBarLayout.getRightIcon().setVisibility(View.GONE);
        sureText = mYncceTitleBarLayout.findViewById(R.id.page_title_right_text);
        mYncceTitleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mYncceTitleBarLayout.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while confirm is disabled are ignored, so an unchanged code is never
                // returned.
                if (canSureFlag) {
                    Intent intent = new Intent();
                    // UserInfoEditActivity reads this under request code 2220 and sends it as the
                    // "sex" field.
                    intent.putExtra("sexStr", currentSex);
                    SexEditActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        viewOne = findViewById(R.id.sex_viewone);
        viewTwo = findViewById(R.id.sex_viewtwo);
        viewThree = findViewById(R.id.sex_viewthree);
        selectOne = findViewById(R.id.sex_selectone);
        selectTwo = findViewById(R.id.sex_selecttwo);
        selectThree = findViewById(R.id.sex_selectthree);
        viewOne.setOnClickListener(this);
        viewTwo.setOnClickListener(this);
        viewThree.setOnClickListener(this);

        stateSex = getIntent().getStringExtra("sexStr");
        // Both values start equal, so confirm lights up only after a different row is tapped.
        currentSex = stateSex;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_viewone:
//                男
                whichToSelected(1);
                currentSex = "1";
                break;
            case R.id.sex_viewtwo:
//                女
                whichToSelected(2);
                currentSex = "2";
                break;
            case R.id.sex_viewthree:
//                保密
                whichToSelected(3);
                currentSex = "0";
                break;
            default:
                break;
        }

        // Example: the screen opens with "2". Tapping the first row sets "1" and enables confirm;
        // tapping the second row again sets "2" and disables it. A click from any other view
        // leaves currentSex unchanged and only re-checks it.
        if (currentSex.equals(stateSex)) {
            hideSureBt();
        } else {
            showSureBt();
        }

    }

    /**
     * Hides all three marks first, so at most one is visible at a time; an option outside 1 to 3
     * leaves all three hidden.
     */
    private void whichToSelected(int option) {
        selectOne.setVisibility(View.INVISIBLE);
        selectTwo.setVisibility(View.INVISIBLE);
        selectThree.setVisibility(View.INVISIBLE);
        if (option == 1) {
            selectOne.setVisibility(View.VISIBLE);
        } else if (option == 2) {
            selectTwo.setVisibility(View.VISIBLE);
        } else if (option == 3) {
            selectThree.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The disabled look is white text with the flag cleared; showSureBt sets gray text and true.
     */
    private void hideSureBt() {
        sureText.setTextColor(Color.WHITE);
        canSureFlag = false;
    }

    private void showSureBt() {
        sureText.setTextColor(Color.GRAY);
        canSureFlag = true;
    }
}
