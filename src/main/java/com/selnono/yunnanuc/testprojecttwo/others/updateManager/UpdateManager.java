/*
 * Asks the backend whether the app needs an update. checkIfNeedUpdate reads the installed version
 * name and sends it with a platform tag as a raw JSON body in a POST to a relative version
 * endpoint. Only when the response's success flag is true does it hand the response's data map to
 * the listener. Failure and error callbacks only log, so the listener hears nothing on those
 * paths.
 */
package com.selnono.yunnanuc.testprojecttwo.others.updateManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;

import java.util.Map;
import java.util.WeakHashMap;

public class UpdateManager {
    public interface IOnNetUpdateListener{
        void onNetUpdate(Map<String,Object> result);
    }

    private IOnNetUpdateListener netUpdateListener;

    public void checkIfNeedUpdate(Context applicationContext, IOnNetUpdateListener listener) {
        netUpdateListener = listener;
        String versionName = getAppVersionName(applicationContext);
        WeakHashMap<String, String> sPaRAMAP = new WeakHashMap<>();
        sPaRAMAP.put("fromPlat", "android");
        sPaRAMAP.put("version", versionName);
         // Serializes the two entries into a JSON object body such as
         // {"fromPlat":"android","version":"1.2.0"}; key order follows the map's iteration, not
         // insertion.
         String jsonParams = JSONObject.toJSONString(sPaRAMAP);

        String url = "ownerApi/getVersion";
        Log.d("TAG", "checkIfNeedUpdate: sdhaoeugh///"+url);
        RestClient.builder().url(url).raw(jsonParams).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
               Map result =  JSON.parseObject(response, Map.class);
               // The cast unboxes the parsed value, so a response whose success field is missing
               // or not a boolean throws here instead of reaching the listener.
               boolean success = (boolean) result.get("success");
               if(success){
                   // The listener passed in is called directly, and the "data" value is cast to a
                   // map unchecked, so a non-object data field fails only where the listener uses
                   // it.
                   listener.onNetUpdate((Map<String, Object>) result.get("data"));
               }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg + code + "这是Error信息");
            }
        }).build().post();

    }

    /**
     * 获取版本号
     */
    private static  String getAppVersionName(Context context) {
        // Starts empty so that when the package lookup throws, an empty version string is returned
        // and sent to the server.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // getPackageName()是当前应用的包名，0表示不附加额外标志
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("",e.getMessage());
        }
        return versionName;
    }
}
