/*
 * Reads fields from the "data" object of a JSON response string using fastjson. Each method parses
 * the string it is given on its own, so the methods share no state and can be called in any order.
 * The singleton is reached through getInstance, and init returns the same instance so calls can be
 * chained.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.getUerInforFromRespone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetUserInfoFromRespone {

    private GetUserInfoFromRespone(){

    }

    private static final class Holder {
        private static final GetUserInfoFromRespone INSTANCE = new GetUserInfoFromRespone();
    }

    public static GetUserInfoFromRespone getInstance() {
        return Holder.INSTANCE;
    }

    public GetUserInfoFromRespone init(){
        return this;
    }

    /**
     * Returns 1 when "isNew" is true. It returns 2 when the user is not new, "havePassHouse" is
     * false and tbUser's "houseId" is non-empty. Otherwise it returns 3. For example, isNew=false,
     * havePassHouse=false and houseId="A1" give 2, while the same values with havePassHouse=true
     * give 3.
     */
    public int getUserHouseStatus(String p){
        JSONObject jsonObject = JSON.parseObject(p);
        JSONObject data = jsonObject.getJSONObject("data");
        boolean isNew = data.getBoolean("isNew");
        boolean havePassHouse = data.getBoolean("havePassHouse");
        JSONObject tbUser = data.getJSONObject("tbUser");
        String houseId = tbUser.getString("houseId");
        if(isNew){
            return 1;
        }else if(!havePassHouse && !isNew && !houseId.equals("")){
            return 2;
        }else{
            return 3;
        }
    }

    public String getHouseName(String p){
        JSONObject jsonObject = JSON.parseObject(p);
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject tbUser = data.getJSONObject("tbUser");
        String houseName = tbUser.getString("houseName");
        return houseName;
    }

    public JSONObject getResponseData(String p){
        JSONObject jsonObject = JSON.parseObject(p);
        JSONObject data = jsonObject.getJSONObject("data");
        return data;
    }

    /**
     * Returns the object nested under data's "tencentIM" key, or null when that key is absent.
     */
    public JSONObject gettencentIM(String p){
        JSONObject jsonObject = JSON.parseObject(p);
        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject tencentIM = data.getJSONObject("tencentIM");
        return tencentIM;
    }

}
