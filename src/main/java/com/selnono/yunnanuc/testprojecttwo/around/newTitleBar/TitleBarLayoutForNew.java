/*
 * Builds a title bar by inflating a fixed layout into itself, holding references to its left,
 * right and middle texts and icons, and exposing them through the ITitleBarLayout getters and
 * setters. Every constructor runs init, which also makes the title area tall enough to sit under
 * the status bar. Callers then set texts, icons and group click listeners directly on the held
 * views.
 */
package com.selnono.yunnanuc.testprojecttwo.around.newTitleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

/**
 * Every field is filled by init during construction, so the getters return the same view instances
 * for the bar's whole life.
 */
public class TitleBarLayoutForNew extends LinearLayout implements ITitleBarLayout {

    private LinearLayoutCompat mLeftGroup;
    private LinearLayoutCompat mRightGroup;
    private TitleBarLayoutForNew mYncceTitleBarLayout;
    private TextView mLeftTitle;
    private TextView mRightTitle;
    private TextView mCenterTitle;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    public RelativeLayout mTitleLayout;

    public TitleBarLayoutForNew(Context context) {
        super(context);
        init();
    }

    public TitleBarLayoutForNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarLayoutForNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run only after the super constructor, since it inflates children into this view and
     * then looks them up by id; the ids must all exist in the inflated layout or the later setters
     * will hit null views.
     */
    private void init(){
        inflate(getContext(), R.layout.title_bar_layout_fornew, this);
        mTitleLayout = findViewById(R.id.page_title_layout);
        mLeftGroup = findViewById(R.id.page_title_left_group);
        mRightGroup = findViewById(R.id.page_title_right_group);
        mLeftTitle = findViewById(R.id.page_title_left_text);
        mRightTitle = findViewById(R.id.page_title_right_text);
        mCenterTitle = findViewById(R.id.page_title);
        mLeftIcon = findViewById(R.id.page_title_left_icon);
        mRightIcon = findViewById(R.id.page_title_right_icon);

        // The cast requires the title layout's parent in the inflated XML to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
        int statusHeight = ScreenUtil.getStatusBarHeight(Yncce.getApplicationContext());
        int normalHeight = ScreenUtil.getPxByDp(50.0f,getContext());
        // The status bar height is added so the bar's content can sit below it; for example, a 63
        // px status bar plus 50 dp at density 3 (150 px) gives 213 px.
        layoutParams.height = statusHeight+normalHeight;
        mTitleLayout.setLayoutParams(layoutParams);
    }

    /**
     * The listener goes on the whole left group view, so a tap anywhere in that group triggers it.
     */
    @Override
    public void setOnLeftClickListener(OnClickListener clickListener) {
        mLeftGroup.setOnClickListener(clickListener);
    }

    @Override
    public void setOnRightClickListener(OnClickListener clickListener) {
        mRightGroup.setOnClickListener(clickListener);
    }

    /**
     * Only the text view matching the position changes; a position outside these three cases
     * leaves all texts as they are.
     */
    @Override
    public void setTitle(String title, POSITION position) {
        switch (position) {
            case LEFT:
                mLeftTitle.setText(title);
                break;
            case RIGHT:
                mRightTitle.setText(title);
                break;
            case MIDDLE:
                mCenterTitle.setText(title);
                break;
        }
    }

    @Override
    public LinearLayoutCompat getLeftGroup() {
        return mLeftGroup;
    }

    @Override
    public LinearLayoutCompat getRightGroup() {
        return mRightGroup;
    }

    /**
     * Returns the title layout whose height init enlarged, so callers can change its background or
     * spacing.
     */
    public RelativeLayout getHolerView(){
        return mTitleLayout;
    }

    @Override
    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    @Override
    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    @Override
    public ImageView getRightIcon() {
        return mRightIcon;
    }

    @Override
    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
    }

    @Override
    public TextView getLeftTitle() {
        return mLeftTitle;
    }

    @Override
    public TextView getMiddleTitle() {
        return mCenterTitle;
    }

    @Override
    public TextView getRightTitle() {
        return mRightTitle;
    }
}
