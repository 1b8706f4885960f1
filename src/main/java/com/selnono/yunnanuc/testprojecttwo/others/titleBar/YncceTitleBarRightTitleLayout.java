package com.selnono.yunnanuc.testprojecttwo.others.titleBar;

import android.content.Context;
import android.util.AttributeSet;

import com.selnono.yunnanuc.testprojecttwo.around.newTitleBar.TitleBarLayoutForNew;

/**
 * The title bar with a right title (the guide screen); all of its logic is TitleBarLayoutForNew's.
 */
public class YncceTitleBarRightTitleLayout extends TitleBarLayoutForNew {

    public YncceTitleBarRightTitleLayout(Context context) {
        super(context);
    }

    public YncceTitleBarRightTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YncceTitleBarRightTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
