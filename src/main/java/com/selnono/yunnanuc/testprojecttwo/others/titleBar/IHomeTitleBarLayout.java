package com.selnono.yunnanuc.testprojecttwo.others.titleBar;

import com.selnono.yunnanuc.testprojecttwo.home.newHome.IHomeTitleBarLayoutFornew;

/**
 * The home title bar's four click hooks; the same as IHomeTitleBarLayoutFornew.
 */
public interface IHomeTitleBarLayout extends IHomeTitleBarLayoutFornew {
}
