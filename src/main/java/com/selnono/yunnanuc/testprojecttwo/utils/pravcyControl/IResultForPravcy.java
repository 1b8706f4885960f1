/*
 * Receives a parameter map when the permission manager reports an outcome.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl;

import java.util.Map;

/**
 * 描述:权限回调
 */
public interface IResultForPravcy {
    void onResult(Map<String,Object> param);
}
