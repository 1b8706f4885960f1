/*
 * Sends one POST to ownerApi/userInfo through RestClient with no parameters. The answer arrives
 * later, on the main thread, so gainDataToUpdate returns before anything is stored. The success
 * callback branches on the backend's code. The profile row goes to DatabaseManager and the small
 * values to SpUtils. A transport failure or a non-2xx status is only logged, and the profile and
 * flags stored earlier stay as they were.
 */
package com.selnono.yunnanuc.testprojecttwo;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

/**
 * At start, refreshes the user data the screens read locally: asks ownerApi/userInfo and, for a
 * signed-in user, stores the answer again as the profile (house, hotlines, user type); for a user
 * whose sign-in has lapsed, marks them signed out and keeps the service centre's phone number.
 */
public class WholeInfoUpdateClass {

    /**
     * activity serves only as the context for the SpUtils writes in the success callback, so it is
     * held until the request ends.
     */
    public void gainDataToUpdate(Activity activity) {
        RestClient.builder()
                .url("ownerApi/userInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Any code other than 0 or 700 writes nothing.
                        int code = jsonObject.getInteger("code");
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (code == 0) {
                            // The stored token goes into data before the whole response is
                            // serialised, so the saved profile JSON carries it beside the server's
                            // fields.
                            dataObject.put("token", SpUtils.getToken());
                            // insertOrReplace with the same fixed key overwrites the one profile
                            // row each time rather than adding rows.
                            DatabaseManager.getInstance().getDao().insertOrReplace(new UserProfile("12345", jsonObject.toJSONString()));
                            SpUtils.setValue(activity, "newUserType", dataObject.getString("userType"));
                            // fastjson's getIntValue gives 0 when noreadnum is absent, so "0" is
                            // stored in that case.
                            SpUtils.setValue(activity, "messageNoReadCount", String.valueOf(dataObject.getIntValue("noreadnum")));
                        } else if (code == 700) {
                            // ifSignIn is set whether or not data came back; data may be missing
                            // here, hence the null check before reading centerPhone.
                            SpUtils.setValue(activity, "ifSignIn", "false");
                            if (dataObject != null) {
                                SpUtils.setValue(activity, "centerPhone", dataObject.getString("centerPhone"));
                            }
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                    }
                })
                .build()
                .post();
    }
}
