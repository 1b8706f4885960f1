/*
 * Reports analytics events for app opens, H5 entries and H5 callbacks to ownerApi/app/trackEvent.
 * Each public method builds a map with eventName, eventType and, where relevant, properties, then
 * passes it to loadEventToNet. That method serializes the map with fastjson and posts it as the
 * raw request body through RestClient. openH5View first turns known H5 URLs into a function name
 * and sends nothing when the URL is unknown. A single shared instance comes from the nested holder
 * class.
 */
package com.selnono.yunnanuc.testprojecttwo.main;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点数据上传，数据形式如下：
 * {
    "eventName": "openApp",        //事件名  openApp 打开应用  intoH5  进入H5   fromH5  H5过来
    "eventType": "view",     //事件类型  view  click
    "properties": {       //事件属性
                      "H5Url":"地址" ,
                      "functionName": "功能名" ,
    }
 * }
 */
public class MaiDianTools {

    private MaiDianTools() {}

    //获取单例
    public static MaiDianTools getInstance() {
        return MaiDianTools.Holder.INSTANCE;
    }


    /** 用户打开应用 **/
    public void openAppToUse(){
        Map maiDianLoad = new HashMap();
        maiDianLoad.put("eventName", "openApp");
        maiDianLoad.put("eventType", "view");
        loadEventToNet(maiDianLoad);
    }

    /** 用户点击APP内部的H5界面入口 **/
    public void openH5View(String url){

        Log.d("TAG", "openH5View: wuiosakdhfisdf///"+url);
        //事件名
        String actionName = "";
        // The checks run in order and the first match decides the function name.
        if (compareUrl(url,"/mine/switchHouse")){               //我的房屋
            actionName = "我的房屋";
        }else if (compareUrl(url,"/pay/list")){                    //在线缴费
            actionName = "在线缴费";
        }else if (compareUrl(url,"/car/indicator")){                     //停车缴费
            actionName = "停车缴费";
        }else if (compareUrl(url,"/visitor/add")){                       //访客通行
            actionName = "访客通行";
        }else if (compareUrl(url,"/communityGroup")){                    //社区团购
            actionName = "社区团购";
        }else if (compareUrl(url,"/services/living/category")){                 //周边生活
            actionName = "周边生活";
        }else if (compareUrl(url,"/issue/suggestion/indicator")){                   //咨询建议
            actionName = "咨询建议";
        }else if (compareUrl(url,"/issue/indicator?idx=1")){                          //投诉表扬
            actionName = "投诉表扬";
        }else if (compareUrl(url,"/videoCenter")){                               //视频中心
            actionName = "视频中心";
        }else if (compareUrl(url,"/questionnaire/list")){                                //问卷调查
            actionName = "问卷调查";
        }else if (url.contains("https://owner-h5.example/mine/members") &&
                url.contains("?id") && url.contains("&houseFullName")){                             //家庭成员
            actionName = "家庭成员";
        }else if (compareUrl(url,"/posts")){                                                  //邻里圈
            actionName = "邻里圈";
        }else {
            actionName = "";
        }

        Log.d("TAG", "openH5View: wuiosakdhfisdf///111"+actionName);
        // URLs that matched no entry produce no event.
        if (actionName.equals("")){
            return;
        }
        Map maiDianLoad = new HashMap();
        maiDianLoad.put("eventName", "intoH5");
        maiDianLoad.put("eventType", "click");
        Map<String,Object> properties = new HashMap<>();
        properties.put("H5Url",url);
        properties.put("functionName",actionName);
        maiDianLoad.put("properties",properties);
        loadEventToNet(maiDianLoad);

    }

    private boolean compareUrl(String urlTwo,String targetUrl){
        String[] urlTwoArray = urlTwo.split("//");
        String[] targetUrlArray = ("https://owner-h5.example" + targetUrl).split("//");
        if (urlTwoArray[1].equals(targetUrlArray[1])){
            return true;
        }
        return false;
    }

    /** H5 接口调用原生的一些API  点击各个功能跳转过去时候推送的数据 **/
    public void sendDataFromH5(Map<String, Object> deliverData){
        Map maiDianLoad = new HashMap();
        maiDianLoad.put("eventName", "fromH5");
        // The caller's type becomes eventType, and action is reported as H5Url.
        maiDianLoad.put("eventType", deliverData.get("type"));
        Map<String,Object> properties = new HashMap<>();
        properties.put("H5Url",deliverData.get("action"));
        properties.put("functionName",deliverData.get("functionName"));
        maiDianLoad.put("properties",properties);
        loadEventToNet(maiDianLoad);
    }


    /** 通用发送 **/
    private void loadEventToNet(Map loadData){
        Log.d("TAG", "loadEventToNet: woahsdhguidfasdg///"+loadData);
        // The map is sent as a raw JSON string body rather than as form parameters.
        String strEntity = JSONObject.toJSONString(loadData);
        RestClient.builder()
                .url("ownerApi/app/trackEvent")
                .raw(strEntity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //todo 通知用户内容
                    }
                })
                .build()
                .post();
    }

    /**
     * 静态内部类
     */
    private static final class Holder {
        private static final MaiDianTools INSTANCE = new MaiDianTools();
    }

    /**
     * Does nothing beyond returning the singleton, so calls can be chained.
     */
    public MaiDianTools init() {
        return this;
    }
}
