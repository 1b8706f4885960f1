package com.selnono.yunnanuc.testprojecttwo.others.titleBar;

import android.content.Context;
import android.util.AttributeSet;

import com.selnono.yunnanuc.testprojecttwo.around.newTitleBar.TitleBarLayoutForNew;

/**
 * The common title bar that screens name in their layouts; all of its logic is TitleBarLayoutForNew's.
 */
public class YncceTitleBarLayout extends TitleBarLayoutForNew {

    public YncceTitleBarLayout(Context context) {
        super(context);
    }

    public YncceTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YncceTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
