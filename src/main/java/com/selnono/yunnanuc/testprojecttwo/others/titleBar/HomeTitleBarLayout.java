package com.selnono.yunnanuc.testprojecttwo.others.titleBar;

import android.content.Context;
import android.util.AttributeSet;

import com.selnono.yunnanuc.testprojecttwo.home.newHome.HomeTitleBarLayoutFornew;

/**
 * The home page's title bar as the older home screen names it; all of its logic is
 * HomeTitleBarLayoutFornew's.
 */
public class HomeTitleBarLayout extends HomeTitleBarLayoutFornew {

    public HomeTitleBarLayout(Context context) {
        super(context);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
