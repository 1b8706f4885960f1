package com.selnono.yunnanuc.testprojecttwo.utils.webviewMovie;

public interface EventInterceptor {
    /**
     * @return true : intercept
     * false : not intercept
     */
    boolean event();
}
