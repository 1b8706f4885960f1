/*
 * Callback through which DoorRightManager reports a door-rights check result as a map.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import java.util.Map;

public interface IRightOutOfDate {

    void onResult(Map<String,Object> wrapFor);
}
