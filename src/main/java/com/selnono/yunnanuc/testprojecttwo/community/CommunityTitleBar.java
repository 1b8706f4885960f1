/*
 * Builds a title bar from the communit_title_bar layout, sizes its title area so it sits below the
 * status bar, and provides setters for the title text, an unread-count badge and click handlers on
 * the left and right groups. Every constructor runs init, so the child views are looked up once,
 * right after inflation, and the setters rely on them.
 */
package com.selnono.yunnanuc.testprojecttwo.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class CommunityTitleBar extends LinearLayout {


    private TextView mTitle;
    private TextView unCountView;
    public RelativeLayout mTitleLayout;


    private LinearLayoutCompat mLeftGroup;
    private LinearLayoutCompat mRightGroup;

    public CommunityTitleBar(Context context) {
        super(context);
        init();
    }

    public CommunityTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommunityTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this bar, then resizes mTitleLayout; the cast to
     * LinearLayout.LayoutParams only works if the layout puts page_title_layout directly inside a
     * LinearLayout.
     */
    private void init() {
        inflate(getContext(), R.layout.communit_title_bar, this);
        mTitleLayout = findViewById(R.id.page_title_layout);
        mTitle = findViewById(R.id.page_title);
        unCountView = findViewById(R.id.msg_count);
        mLeftGroup = findViewById(R.id.page_title_left_group);
        mRightGroup = findViewById(R.id.page_title_right_group);
        LayoutParams layoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
        // Height is the status bar height plus 50 dp converted to pixels; if getPxByDp turns 50 dp
        // into 100 px and the status bar is 72 px, the title area becomes 172 px.
        layoutParams.height = ScreenUtil.getStatusBarHeight(Yncce.getApplicationContext())
                + ScreenUtil.getPxByDp(50, getContext());
        mTitleLayout.setLayoutParams(layoutParams);
    }


    public void setTitle(String title, final ITitleBarLayout.POSITION position) {
        mTitle.setText(title);
    }



    /**
     * Only the exact string "0" hides the badge, and INVISIBLE keeps its space in the layout; any
     * other string, such as "00" or "", is shown as given. msgCount must not be null because
     * equals is called on it.
     */
    public void setUnCountView(String msgCount) {
        if (msgCount.equals("0")) {
            unCountView.setVisibility(INVISIBLE);
            unCountView.setText("0");
        } else {
            unCountView.setVisibility(VISIBLE);
            unCountView.setText(msgCount);
        }
    }

    /**
     * The listener goes on the whole left group rather than on one child, so a tap anywhere in the
     * group triggers it.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    public LinearLayoutCompat getLeftGroup() {
        return mLeftGroup;
    }

}
