/*
 * Checks whether the door-open permission is usable and reports the outcome as a map with "canUse"
 * and "message" to a listener. isPermissionValid first looks at the permission JSON stored under
 * "doorOpenRightNew". If that is present and not expired, it answers at once. Otherwise it either
 * fetches fresh permissions from "ownerApi/ictAuth/getOwnerPermissions" or, when NetStateManager
 * reports no network, answers false. A network fetch races a 4-second timer, and the two flags
 * make sure only one of them reports.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothPermissionUtil {
    /**
     * Both fields are set by isPermissionValid, and backData calls ionPrivacyBackListener without
     * a null check, so isPermissionValid must run before any reporting path.
     */
    private Context mContext;
    private IonPrivacyBackListener ionPrivacyBackListener;
    /**
     * timerFlag marks that the network reply arrived and was handled, and noNetFlag marks that the
     * timeout already reported. Both are read and written only inside blocks synchronized on this
     * instance.
     */
    private boolean timerFlag=false;
    private boolean noNetFlag=false;

    public void isPermissionValid(Context context, BluetoothPermissionUtil.IonPrivacyBackListener listener){
        ionPrivacyBackListener=listener;
        mContext=context;
        if(hasSavePermission()){
            String doorPravcyStr=gainSavePermission();
            // An expiry date equal to today's date also counts as outdated here, so the permission
            // is refetched on its last day.
            if(hasOutdatePermission(doorPravcyStr)){
                //看看有没有网
                if(NetStateManager.getInstance().isHasNet){
                    gainNetData();
                }else{
                    backData(false,"权限过期，请打开网络更新");
                }
            }else{
                backData(true,"权限可用");
            }
        }else{
            if(NetStateManager.getInstance().isHasNet){
                gainNetData();
            }else{
                backData(false,"权限过期，请打开网络更新");
            }
        }
    }

    //有没有门禁本地权限化
    public boolean hasSavePermission(){
        boolean flag=false;
        if(SpUtils.getValue("doorOpenRightNew")!=null&&!SpUtils.getValue("doorOpenRightNew").equals("")){
            flag=true;
        }
        return flag;
    }

    //是否存在过期门禁权限
    public boolean hasOutdatePermission(String rightString){
        boolean flag=false;
        JSONObject jsonObject=JSON.parseObject(SpUtils.getValue("doorOpenRightNew"));
        JSONObject dataObject=jsonObject.getJSONObject("data");
        String expireDateStr=dataObject.getString("expireDate");
        Log.d("TAG", "ifDoorRightOutDate: dsagsdg"+expireDateStr);
        // Both dates go through the same "yyyy-MM-dd" format, so today is truncated to midnight
        // and the comparison ignores the time of day.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        String dateStr=format.format(new Date(System.currentTimeMillis()));
        Date date=null;
        int i = 0;
        //判断与当前日期的对比关系
        Date expireDate=null;
        try {
            date = format.parse(dateStr);
            expireDate=format.parse(expireDateStr);
            // i becomes 1 when the expiry date is past, 2 when it is today and 3 when it is later;
            // only 1 and 2 set flag.
            if ((expireDate.getTime())<(date.getTime())) {
                i = 1;
            } else if (expireDate.getTime() == date.getTime()) {
                i = 2;
            } else if (expireDate.getTime() >= date.getTime()) {
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "ifDoorRightOutDate: ksdahousdjfh"+i);
        if(i==1||i==2){
            flag=true;
        }
        return flag;
    }

    public String gainSavePermission(){
        String str="";
        if(SpUtils.getValue("doorOpenRightNew")!=null&&!SpUtils.getValue("doorOpenRightNew").equals("")) {
            str= SpUtils.getValue("doorOpenRightNew");
            Log.d("TAG", "执行了赋值操作12123ghrk 到这一步");
        }
        return str;
    }

    //去网络获取数据
    private void gainNetData(){
        final Timer timer=new Timer();
        timerFlag=false;
        noNetFlag=false;
        // The task runs on the Timer's own thread, so a timeout calls the listener from that
        // background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If no successful reply has set timerFlag within 4000 ms, this reports failure
                // and sets noNetFlag so a late reply is ignored.
                synchronized (BluetoothPermissionUtil.this) {
                    if(!timerFlag){
                        noNetFlag=true;
                        backData(false,"权限数据无法获取，请联系物管了解详细情况");
                    }
                }
                if(timer!=null){
                    timer.cancel();
                }
            }
        },4000);
        RestClient.builder()
                .url("ownerApi/ictAuth/getOwnerPermissions")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("TAG", "onSuccess: sdhagouisdkjrwiedga///" + response);
                        JSONObject jsonObject = (JSONObject) JSONObject.parse(response);
                        boolean isSuccess = jsonObject.getBoolean("success");
                        Log.d("TAG", "onSuccess: jwsoaussdagsasdgfasgddgagl" + response);
                        synchronized (BluetoothPermissionUtil.this) {
                        // Only a reply with success true that arrives before the timeout is saved
                        // and reported. A success false reply leaves the timer to report failure.
                        if (isSuccess&&(!noNetFlag)) {
                            Log.d("TAG", "onSuccess: wqhotulkjashgal" + response);
                            Log.d("TAG", "onSuccess: woadjhgoiashdkghaiusdf" + response);
                            // Saving comes before hasOutdatePermission because that method reads
                            // the stored value rather than response.
                            SpUtils.setValue(mContext, "doorOpenRightNew", response);
                            timerFlag=true;
                            if(hasOutdatePermission(response)){
                                backData(false,"权限异常，请联系物管了解详细情况");
                            }else{
                                backData(true,"权限可用");
                            }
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
                .get();
    }

    //回传数据
    private void backData(boolean canUse,String message){
        Map<String,Object> map=new HashMap<>();
        map.put("canUse",canUse);
        map.put("message",message);
        ionPrivacyBackListener.onData(map);
    }

    public interface IonPrivacyBackListener{
        void onData(Map<String,Object> backMap);
    }
}
