/*
 * Fetches a list of feature entries from the server through RestClient and answers whether a given
 * feature key may be used. gainFunctionSwitch sends a GET to "ownerApi/listFunctionModule". When
 * the response's "success" field is true, it replaces functionAry with the response's "data"
 * array. ifCanUse only reads that list, so until a successful response has arrived the list is
 * empty and every key reports usable with the default text. Callers that go through getInstance
 * share one instance and therefore one list.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FunctionSwitchManager {

    /**
     * Each successful fetch replaces this list rather than adding to it. Each element is read as a
     * map holding "funcKey", "ifEnable" (0 means disabled) and "funcErrorDesc".
     */
    List<Map<String ,Object>> functionAry = new ArrayList<>();

    /**
     * The holder idiom builds INSTANCE once, on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static final class Holder {
        private static final FunctionSwitchManager INSTANCE = new FunctionSwitchManager();
    }

    public static FunctionSwitchManager getInstance() {
        return Holder.INSTANCE;
    }

    public void gainFunctionSwitch(){
        WeakHashMap hashMap = new WeakHashMap<String,String>();
        hashMap.put("token","1234");
        Log.d("TAG",hashMap.toString()+"这个是map");
        JSONObject.toJSONString(hashMap);
        // The failure and error callbacks only log, so a failed fetch leaves whatever list was
        // loaded before.
        RestClient.builder()
                .url("ownerApi/listFunctionModule")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        JSONObject jsonObject1 = JSON.parseObject(response);
                        boolean success = jsonObject1.getBoolean("success");
                        Log.d("TAG","sagsdga" +jsonObject);
                        if(success){
                            // fastjson parses a JSON array as a List whose object elements are
                            // Maps, which is what this cast and ifCanUse rely on.
                            functionAry = (List<Map<String, Object>>) jsonObject.get("data");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG","请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                    }
                })
                .build()
                .get();
    }

    /**
     * Scans the list in order and stops at the first entry whose "funcKey" equals funcKey, so with
     * duplicate keys the first entry wins. A matched entry always replaces the default text with
     * its "funcErrorDesc", even when it is enabled. With no match, the result is {ifCanUse: true,
     * unableStr: default}. For example, with [{funcKey:"pay", ifEnable:0,
     * funcErrorDesc:"closed"}], ifCanUse("pay") gives {false, "closed"} and ifCanUse("chat") gives
     * {true, default}.
     */
    public Map ifCanUse(String funcKey){
        boolean ifCanUse = true;
        String unableStr = "暂不可用";
        int size = functionAry.size();
        if(size!=0){
            for(int i=0;i<size;i++ ){
                Map<String, Object> map = functionAry.get(i);
                String key = (String) map.get("funcKey");
                if (key.equals(funcKey)) {
                    int ifEnable = (int) map.get("ifEnable");
                    if(ifEnable==0){
                        ifCanUse = false;
                    }
                    String funcErrorDesc = (String) map.get("funcErrorDesc");
                    unableStr = funcErrorDesc;
                    break;
                }
            }
        }
        Map map = new HashMap<String,Object>();
        map.put("ifCanUse",ifCanUse);
        map.put("unableStr",unableStr);
        return map;
    }

}
