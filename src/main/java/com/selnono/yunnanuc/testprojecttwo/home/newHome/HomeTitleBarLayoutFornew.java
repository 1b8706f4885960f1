/*
 * Home page title bar that inflates its own layout, stretches the title area to also cover the
 * status bar, and exposes four click hooks, each bound to a different child: the left group and
 * three image buttons. The title text and unread-count views are public so callers can set their
 * text directly. Every constructor runs init, so all children are found before any listener setter
 * can be called.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.IHomeTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

//主页顶部标题布局
public class HomeTitleBarLayoutFornew extends LinearLayout
        implements IHomeTitleBarLayout {
    private RelativeLayout mTitleLayout;
    private LinearLayoutCompat mLeftGroup;
    public ImageView mBtOne;

    public TextView houseName = null;
    private ImageView mBtTwo;
    private ImageView mBtThree;
    public TextView noReadText = null;


    public HomeTitleBarLayoutFornew(Context context) {
        super(context);
        init();
    }

    public HomeTitleBarLayoutFornew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTitleBarLayoutFornew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeTitleBarLayoutFornew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.home_title_bar_layout_new, this);
        mTitleLayout = findViewById(R.id.page_title_layout_forhome);
        // LayoutParams resolves to LinearLayout.LayoutParams through the superclass, so the cast
        // holds only if the title layout's parent supplies that type.
        LayoutParams layoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
        // The status bar height comes from the application context, not from this view's context.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(Yncce.getApplicationContext());
        Log.d("gaodu", "init: "+statusBarHeight);
        // 标题栏高度 = 55dp + 状态栏高度
        layoutParams.height = statusBarHeight + ScreenUtil.getPxByDp(55.0F, getContext());
        // Setting the params again makes the view lay out with the new height; e.g. a status bar
        // of 72 px plus 165 px for 55 dp gives 237 px.
        mTitleLayout.setLayoutParams(layoutParams);

        // Children are looked up inside the title layout, after its height is set.
        mLeftGroup = mTitleLayout.findViewById(R.id.page_title_left_group);
        mBtOne = mTitleLayout.findViewById(R.id.home_title_btone);
        mBtTwo = mTitleLayout.findViewById(R.id.home_title_bttwo);
        mBtThree = mTitleLayout.findViewById(R.id.home_title_btthree);
        houseName = mTitleLayout.findViewById(R.id.house_top_title);
        noReadText = mTitleLayout.findViewById(R.id.noread_count_textview);
    }

    @Override
    public void setOnOneClickListener(OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    @Override
    public void setOnTwoClickListener(OnClickListener listener) {
        // Numbering is shifted by one: the second hook goes to mBtOne because the first hook
        // belongs to the left group.
        mBtOne.setOnClickListener(listener);
    }

    @Override
    public void setOnThreeClickListener(OnClickListener listener) {
        mBtTwo.setOnClickListener(listener);
    }

    @Override
    public void setOnFourClickListener(OnClickListener listener) {
        mBtThree.setOnClickListener(listener);
    }
}
