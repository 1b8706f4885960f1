/*
 * Holds the user's door-access rights as a JSON string and answers questions about them. The
 * string lives in doorRightStr, which is loaded from the UserProfile stored under key "6789" when
 * the single instance is created, and again by updateDoorRightStr and ifDoorRightOutDate.
 * ifDoorRightOutDate checks the stored expireDate; when no profile is stored or the date has
 * passed, it fetches ownerApi/check/getCustomEntrances, saves the response through
 * DoorRightHandler and reports the outcome through IRightOutOfDate. Lookups scan
 * data.customTotalResult by deviceName, and the release methods pass an entry's deviceName,
 * modelIv and codeOper to EntrancePwdUtil to get the door code.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.dooropen.dealDatabase.DoorRightHandler;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;
import com.selnono.yunnanuc.testprojecttwo.utils.doorOpen.EntrancePwdUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 可用门权限类，权限以单例模式保存。
 */
public class DoorRightManager {
    /**
     * Java runs the doorRightStr initializer before this constructor body, even though the field
     * is declared below, so a stored profile's value replaces the empty default.
     */
    public DoorRightManager(){
        if (DatabaseManager.getInstance().getDao().load("6789") != null){
            UserProfile userProfile = DatabaseManager.getInstance().getDao().load("6789");
            Log.d("TAG","执行了赋值操作12123ghrk 到这一步");
            this.doorRightStr = userProfile.getSignDataStr();
        }
    }
    /**
     * Holder is initialised on the first getInstance call, so the constructor and its database
     * read run only once, at that moment.
     */
    private static final class Holder{
        private static final DoorRightManager INSTANCE = new DoorRightManager();
    }
    public static DoorRightManager getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Public and shared by every caller. An empty string means no rights are loaded, and each
     * lookup below then returns its empty answer; any other value must parse as JSON that contains
     * data.customTotalResult.
     */
    public String doorRightStr = "";
    /**
     * 从数据库重新读取并更新doorRightStr
     */
    public void updateDoorRightStr(){
        if (DatabaseManager.getInstance().getDao().load("6789") != null){
            UserProfile userProfile = DatabaseManager.getInstance().getDao().load("6789");
            Log.d("TAG","执行了赋值操作12123ghrk 到这一步");
            this.doorRightStr = userProfile.getSignDataStr();
        }
    }

    /**
     * A cached, unexpired right is reported with actionType "notOutOfDate". Otherwise the rights
     * are fetched again. A network failure or an error reports outOfDate; an unlisted code never
     * calls the callback.
     */
    public void ifDoorRightOutDate(IRightOutOfDate iRightOutOfDate){
        // With no stored profile there is no date to check, so the rights are fetched at once.
        if (DatabaseManager.getInstance().getDao().load("6789") == null){
            getDoorDataforSelf(iRightOutOfDate);
        }else {
            UserProfile userProfile = DatabaseManager.getInstance().getDao().load("6789");
            // The cached string is refreshed from the database before the expiry check, so later
            // lookups use the stored copy even when a fetch follows.
            doorRightStr = userProfile.getSignDataStr();
            if (ifOutOfDate(doorRightStr)){
                getDoorDataforSelf(iRightOutOfDate);
                Log.d("TAG","ifDoorRightOutDate: dsagsdg"+"过期了");
            }else {
                useDateBack(iRightOutOfDate,"notOutOfDate");
                Log.d("TAG","ifDoorRightOutDate: dsagsdg"+"没过期");
            }
        }
    }
    /**
     * 网络获取门权限数据，并保存为可用门权限信息
     */
    public void getDoorData(){

        //请求数据
        RestClient.builder()
                .url("ownerApi/check/getCustomEntrances")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String str) {

                        int code = JSON.parseObject(str).getInteger("code");
                        Log.d("TAG","doorRingtSuccess: "+code);
                        if (code == 0){
                            Log.d("TAG","doorRingtsdasdgasdfSuccess");

                            Log.d("TAG","执行了赋值操作12123ghrk 到这一步");
                            DoorRightHandler.onSaveDoorRight(str, Yncce.getApplicationContext());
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
     * Unlike getDoorData, this reports the outcome. A code-0 response is saved first and then
     * judged by its own expireDate, so rights that arrive already expired are still stored but
     * report outOfDate.
     */
    public void getDoorDataforSelf(final IRightOutOfDate iRightOutOfDate){
        //请求数据
        RestClient.builder()
                .url("ownerApi/check/getCustomEntrances")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String str) {

                        int code = JSON.parseObject(str).getInteger("code");
                        Log.d("TAG","doorRingtSuccess: "+code);
                        if (code == 0){
                            Log.d("TAG","doorRingtsdasdgasdfSuccess");

                            Log.d("TAG","执行了赋值操作12123ghrk 到这一步");
                            DoorRightHandler.onSaveDoorRight(str, Yncce.getApplicationContext());
                            if (ifOutOfDate(str)){
                                outOfDateBack(iRightOutOfDate);
                            }else {
                                useDateBack(iRightOutOfDate,"afterNetUpdate");
                            }

                        }else if(code==700){
                            outOfDateBack(iRightOutOfDate);
                        }else if(code==500){
                            outOfDateBack(iRightOutOfDate);
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG","请求失败！");
                        outOfDateBack(iRightOutOfDate);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                        outOfDateBack(iRightOutOfDate);
                    }
                })
                .build()
                .get();
    }

    /**
     * Every result map carries type, result and actionType. outOfDate always sends an empty
     * actionType, while canUse sends notOutOfDate for a cached right or afterNetUpdate after a
     * fetch.
     */
    private void outOfDateBack(IRightOutOfDate iRightOutOfDate) {
        WeakHashMap<String,Object> map = new WeakHashMap<>();
        map.put("type","rightResult");
        map.put("result","outOfDate");
        map.put("actionType","");
        iRightOutOfDate.onResult(map);
    }

    private void useDateBack(IRightOutOfDate iRightOutOfDate,String actionType) {
        WeakHashMap<String,Object> map = new WeakHashMap<>();
        map.put("type","rightResult");
        map.put("result","canUse");
        map.put("actionType",actionType);
        iRightOutOfDate.onResult(map);
    }

    /**
     * Returns "no" when no rights are loaded or when no entry's deviceName equals bluetoothName;
     * otherwise returns the ifOwe string of the first matching entry, whatever that value is.
     * bluetoothName must be non-null because equals is called on it.
     */
    public String ifHasRightOfName(String bluetoothName){
        String hasRight = "no";
        Log.d("TAG1616",bluetoothName);
        Log.d("TAG1616","doorRightStr length: "+doorRightStr.length());

        if (!doorRightStr.equals("")){
            JSONArray itemArray = JSON.parseObject(doorRightStr).getJSONObject("data").getJSONArray("customTotalResult");

            int length = itemArray.size();
            for (int i=0;i<length;i++){
                JSONObject jsonObject = (JSONObject) itemArray.get(i);
                String judgeName = jsonObject.getString("deviceName");
                if (bluetoothName.equals(judgeName)){
                    hasRight = jsonObject.getString("ifOwe"); //删除此行代表不以欠费为限制
                    break;
                }
            }

            Log.d("TAG1616",hasRight);
            return hasRight;
        }else {
            return hasRight;
        }

    }

    /**
     * Re-parses doorRightStr on every call and returns the first entry whose deviceName matches.
     * It returns null when nothing matches or no rights are loaded.
     */
    public JSONObject gainDicFromName(String bluetoothName){
        JSONObject resultJson = null;

        if (!doorRightStr.equals("")){
            JSONArray itemArray = JSON.parseObject(doorRightStr).getJSONObject("data").getJSONArray("customTotalResult");

            int length = itemArray.size();
            for (int i=0;i<length;i++){
                JSONObject jsonObject = (JSONObject) itemArray.get(i);
                String judgeName = jsonObject.getString("deviceName");
                if (bluetoothName.equals(judgeName)){
                    return jsonObject;
                }
            }
            return resultJson;
        }else {
            return resultJson;
        }

    }

    /**
     * Counterpart of ifHasRightOfName that tests presence only: it is true for any matching
     * deviceName, whatever that entry's ifOwe holds.
     */
    public boolean  ifHasThisEq(String eqName){

        boolean hasThisEq = false;

        if (!doorRightStr.equals("")){
            JSONArray itemArray = JSON.parseObject(doorRightStr).getJSONObject("data").getJSONArray("customTotalResult");

            int length = itemArray.size();
            for (int i=0;i<length;i++){
                JSONObject jsonObject = (JSONObject) itemArray.get(i);
                String judgeName = jsonObject.getString("deviceName");
                if (eqName.equals(judgeName)){  //不限制欠费，有这个设备就返回true
                    hasThisEq = true;
                    break;
                }
            }
            return hasThisEq;
        }else {
            return hasThisEq;
        }

    }

    /**
     * bluetoothName must match a loaded entry, because gainDicFromName returns null otherwise and
     * its result is used directly.
     */
    public String releaseDoorCode(String bluetoothName){
        JSONObject totalJson =gainDicFromName(bluetoothName);
        String deviceName = totalJson.getString("deviceName");
        String modelIv = totalJson.getString("modelIv");
        String codeOper = totalJson.getString("codeOper");
        Log.d("TAG","gainDicFromName"+": 到这一步");
        String mingwenStr = EntrancePwdUtil.getCodeOper(deviceName,modelIv,codeOper);
        return mingwenStr;
    }

    /**
     * 直接从已获取的json对象中取出参数，解出开门码
     */
    public String releaseCodeByJson(JSONObject jsonObject){
        JSONObject totalJson =jsonObject;
        String deviceName = totalJson.getString("deviceName");
        String modelIv = totalJson.getString("modelIv");
        String codeOper = totalJson.getString("codeOper");
        Log.d("TAG","gainDicFromName"+": 到这一步");
        String mingwenStr = EntrancePwdUtil.getCodeOper(deviceName,modelIv,codeOper);
        return mingwenStr;
    }

    /**
     * Returns every field of the matching entry as a Map, plus mingwenCode holding the decoded
     * door code. It has the same precondition on bluetoothName as releaseDoorCode. The entry's
     * JSON text is parsed into a new Map before mingwenCode is added.
     */
    public Map<String,String> releaseAndAddCode(String bluetoothName){
        JSONObject totalJson =gainDicFromName(bluetoothName);
        String deviceName = totalJson.getString("deviceName");
        String modelIv = totalJson.getString("modelIv");
        System.out.println(modelIv);
        String codeOper = totalJson.getString("codeOper");
        String mingwenStr = EntrancePwdUtil.getCodeOper(deviceName,modelIv,codeOper);
        Map<String,String> map = JSON.parseObject(totalJson.toString(),Map.class);
        map.put("mingwenCode",mingwenStr);
        return map;
    }

    /**
     * Writes mingwenCode into the given map and returns that same map, so the caller's map is
     * changed. The map must carry deviceName, modelIv and codeOper.
     */
    public Map<String,String> releaseCodeByMap(Map<String,String> map){

        String deviceName = map.get("deviceName");
        String modelIv = map.get("modelIv");
        System.out.println(modelIv);
        String codeOper = map.get("codeOper");
        String mingwenStr = EntrancePwdUtil.getCodeOper(deviceName,modelIv,codeOper);
        map.put("mingwenCode",mingwenStr);
        return map;
    }

    /**
     * 返回list0与list1的交集，再加上list1中不在list0里的元素
     */
    public List<String> gainLinkData(List<String> list0, List<String> list1){

        List<String> swapList = new ArrayList<>();
        int length0 = list0.size();

        for (int i=0;i<length0;i++){
            String zwName = list0.get(i);
            if (list1.contains(zwName)){
                swapList.add(zwName);
            }
        }

        int length1 = list1.size();
        for (int i=0;i<length1;i++){
            String zwName = list1.get(i);
            if (!list0.contains(zwName)){
                swapList.add(zwName);
            }
        }

        return swapList;
    }


    /**
     * 判断是否过期：权限结束日期早于或等于当前日期即视为过期
     */
    private boolean ifOutOfDate(String bodyStr){
        // bodyStr must be a full response body whose data.expireDate is in yyyy-MM-dd form.
        JSONObject jsonObject = JSON.parseObject(bodyStr);
        JSONObject dataJson = jsonObject.getJSONObject("data");
        String expireDate = dataJson.getString("expireDate");
        Log.d("TAG","ifDoorRightOutDate: dsagsdg"+expireDate);
        int outOfDate = 0;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // Today's date is formatted and parsed back, so both values are midnight dates in the
        // default time zone and the comparison ignores the time of day.
        String nowDate = df.format(new Date(System.currentTimeMillis()));

        try {
            Date dt1 = df.parse(nowDate);
            Date dt2 = df.parse(expireDate);
            if (dt2.getTime() < dt1.getTime()) {   //小于返回1，代表过期
                outOfDate = 1;
            } else if (dt2.getTime() == dt1.getTime()) {
                outOfDate = 2;
            } else if (dt2.getTime() > dt1.getTime()) {
                outOfDate = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (outOfDate == 1||outOfDate == 2){
            return true;
        }else {
            return false;
        }
    }


}
