/*
 * Reads and writes string entries in the private "baseData" shared-preferences file through the
 * application context from Yncce. Both getters turn a missing entry into an empty string, so
 * callers always get a non-null result.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnono.yunnanuc.testprojecttwo.Yncce;

public class SpUtils {
    public static String getToken(){
        SharedPreferences baseData;
        baseData = Yncce.getApplicationContext().getSharedPreferences("baseData", Context.MODE_PRIVATE);
        if (baseData.getString("token",null)==null){
            return "";
        }else {
            return baseData.getString("token",null);
        }
    }
    public static void setValue(Context context, String key, String value){
        // A null context falls back to the application context, so callers without an Activity can
        // still write.
        if (context == null){
            context = Yncce.getApplicationContext();
        }
        SharedPreferences baseData = context.getSharedPreferences("baseData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = baseData.edit();
        edit.putString(key, value);
        // apply() updates the in-memory value at once and writes to disk in the background without
        // blocking.
        edit.apply();
    }
    public static String getValue(String key){
        SharedPreferences baseData;
        baseData = Yncce.getApplicationContext().getSharedPreferences("baseData", Context.MODE_PRIVATE);
        if (baseData.getString(key,null)==null){
            return "";
        }else {
            return baseData.getString(key,null);
        }
    }
}
