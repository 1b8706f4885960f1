/*
 * Loads the UserProfile stored under the fixed key "12345" through DatabaseManager's DAO, parses
 * its sign data string as JSON, and returns the object nested at data.tbUser. getdataStr supplies
 * the raw text and falls back to an empty string when no profile is stored.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.getUserInfoFromDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;

public class GetUserInfoFromDatabase {

    private static String getdataStr(){
        String dataStr="";

        UserProfile userInfo= DatabaseManager.getInstance().getDao().load("12345");
        if (userInfo!=null){
            dataStr=userInfo.getSignDataStr();
        }
        return dataStr;
    }

    /**
     * 从数据库读取登录数据，返回其中data下的tbUser信息
     */
    public static JSONObject getCurrentHouse() {
        JSONObject currentHouse =  JSON.parseObject(getdataStr());
        currentHouse = currentHouse.getJSONObject("data");
        currentHouse = currentHouse .getJSONObject("tbUser");
        return currentHouse;
    }

}
