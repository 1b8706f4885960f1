/*
 * Stores the result of a sign-in response. The token from its data object goes into the private
 * baseData preferences through apply, which writes to disk asynchronously. The whole raw response
 * is saved as a UserProfile through the DAO's insertOrReplace. A response without a data object
 * fails at the token read.
 */
package com.selnono.yunnanuc.testprojecttwo.sign;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;

public class SignHandler {
    public static void onSignUp(String response, Context context){
        JSONObject parseObject = JSON.parseObject(response).getJSONObject("data");
        SharedPreferences preferences = context.getSharedPreferences("baseData",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("token",parseObject.getString("token"));
        edit.apply();
        UserProfile userProfile = new UserProfile("12345",response);
        DatabaseManager.getInstance().getDao().insertOrReplace(userProfile);
    }
}
