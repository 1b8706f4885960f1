/*
 * Keeps one shared evaluation-questionnaire controller that decides, per feature key, whether to
 * show a rating dialog, and then posts the answers. saveInitData must run first to supply the
 * config maps (read for "type", "items" and "cycle") and the Activity. ifItemShouldWJ compares the
 * time last saved under the key in SpUtils with now, against the matching "cycle" in days, then
 * opens the dialog through showWJview and saves the new time. showWJview stores type and
 * businessKey in fields that sendDataToNet reads later when the dialog reports "finished", so
 * showing another dialog before submitting overwrites them.
 */
package com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PingJiaWJManager {

    /**
     * Replaced by reference in saveInitData. While it is still empty, showWJview finds no config
     * and returns, and gainDaysCountByNet yields 0.
     */
    private List<Map<String, Object>> evaluationBeans = new ArrayList<>();
    /**
     * Set to null on the dialog's "dismiss" callback, so the success handler only dismisses a
     * dialog that is still open.
     */
    private PingJiaDialog pingJiaDialog;
    private Activity activity;
    /**
     * Context of the latest showWJview call, sent as businessKey and businessType in the post.
     */
    private String businessKey = "";
    private String type = "";

    /**
     * Preference keys accepted by ifItemShouldWJ; changeName maps each one to the config "type"
     * label.
     */
    public String BAOSHI = "WJ_BAOSHI";
    public String BAOXIU = "WJ_BAOXIU";
    public String MENJIN = "WJ_MENJIN";
    public String JIAOFEI = "WJ_JIAOFEI";


    /**
     * Holder idiom: INSTANCE is built on the first getInstance or init call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static final class Holder {
        private static final PingJiaWJManager INSTANCE = new PingJiaWJManager();
    }

    private PingJiaWJManager() {

    }

    public static PingJiaWJManager getInstance() {
        return Holder.INSTANCE;
    }

    public void saveInitData(List<Map<String, Object>> evaluationBeans, Activity activity) {
        this.evaluationBeans = evaluationBeans;
        this.activity = activity;
    }

    /**
     * The fields are assigned before the lookup, so they change even when no dialog is shown.
     */
    public void showWJview(String type, String businessKey) {
        this.businessKey = businessKey;
        this.type = type;
        Map<String, Object> currentMap = new HashMap<>();
        Log.d("TAG", "showWJview: sdaousdkjhfgjkdf///" + this.evaluationBeans + "///" + type);
        // Linear search for the first config whose "type" equals the label. If none matches,
        // currentMap stays an empty map, "items" is null and the method returns.
        for (int i = 0; i < this.evaluationBeans.size(); i++) {
            Map<String, Object> dic = this.evaluationBeans.get(i);
            if (type.equals(dic.get("type"))) {
                currentMap = dic;
                break;
            }
        }
        if (currentMap.get("items") == null) {
            return;
        }
        // The dialog reports through one callback map: "dismiss" drops the reference, and
        // "finished" carries the answers under "data".
        pingJiaDialog = new PingJiaDialog(activity, (List<Map<String, Object>>) currentMap.get("items"), new PingJiaDialog.IOnSelectlListener() {
            @Override
            public void onSelected(Map<String, Object> itemDic) {
                String type = (String) itemDic.get("type");
                if (type.equals("dismiss")) {
                    PingJiaWJManager.this.pingJiaDialog = null;
                } else if (type.equals("finished")) {
                    Map<String, Object> dic = (Map) itemDic.get("data");
                    PingJiaWJManager.this.sendDataToNet(dic);
                }
            }
        });
        pingJiaDialog.show();
    }

    private void sendDataToNet(Map<String, Object> dic) {
        // The body is a JSON object whose "content" is the answers already serialised to a JSON
        // string, so the answers are nested as text.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("businessKey", this.businessKey);
        params.put("businessType", this.type);
        params.put("content", JSON.toJSONString(dic));
        Log.d("TAG", "sendDataToNet: osajgnskfhkwef///" + params);
        String jsonStr = JSONObject.toJSONString(params);
        RestClient.builder()
                .url("ownerApi/evaluate/add")
                .raw(jsonStr)
                .success(new ISuccess() {
                    public void onSuccess(String response) {
                        Map<String, Object> jsonDic = (Map) JSON.parseObject(response, Map.class);
                        Log.d("TAG", "onSuccess: woajsdksjhjgasdf///" + jsonDic);
                        // Only a true "success" flag toasts and dismisses; otherwise nothing is
                        // shown and the dialog stays open.
                        if ((boolean) jsonDic.get("success")) {
                            ToastSelfUtil.toastShortMessage(PingJiaWJManager.this.activity, "评价成功，感谢您的反馈！");
                            if (PingJiaWJManager.this.pingJiaDialog != null) {
                                PingJiaWJManager.this.pingJiaDialog.dismiss();
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    public void ifItemShouldWJ(String spKey, String bussinessKey, Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        boolean ifOpen = false;
        // A stored value equal to the empty string means no dialog was recorded for this key, so
        // it opens at once.
        if (SpUtils.getValue(spKey).equals("")) {
            ifOpen = true;
        } else {
            String dateStr = SpUtils.getValue(spKey);
            try {
                Date startDate = this.stringConvertDate(dateStr, "yyyy-MM-dd HH:mm:ss");
                Date endDate = new Date(System.currentTimeMillis());
                // 0 when no config matches the label. Then any non-negative elapsed time passes
                // dateDiff.
                int cycle = this.gainDaysCountByNet(spKey);
                ifOpen = this.dateDiff(startDate, endDate, cycle);
            } catch (ParseException e) {
            }
        }

        // Saving the time only when opening starts a new cycle from this moment.
        if (ifOpen) {
            Log.d("TAG", "ifItemShouldWJ: soahsjkdhfjk///" + changeName(spKey));
            this.showWJview(changeName(spKey), bussinessKey);
            Date dataA = new Date(System.currentTimeMillis());
            SpUtils.setValue(activity, spKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dataA));
        }
    }

    /**
     * Does no setup; returns the same singleton as getInstance.
     */
    public PingJiaWJManager init() {

        return Holder.INSTANCE;
    }

    /**
     * 根据key 返回名称
     *
     * @param key
     */
    public String changeName(String key) {
        if (key.equals(BAOSHI)) {
            return "报事";
        } else if (key.equals(BAOXIU)) {
            return "报修";
        } else if (key.equals(MENJIN)) {
            return "门禁";
        } else if (key.equals(JIAOFEI)) {
            return "缴费";
        } else {
            return "";
        }
    }

    /**
     * 从已保存的评价配置中获取评价周期（天），未找到时为0
     *
     * @param key
     */
    private int gainDaysCountByNet(String key) {

        String currentStr = changeName(key);

        int eleCount = 0;

        for (int i = 0; i < this.evaluationBeans.size(); i++) {
            Map<String, Object> dic = this.evaluationBeans.get(i);
            if (currentStr.equals(dic.get("type"))) {
                // Assumes "cycle" holds an Integer.
                eleCount = (Integer) (dic.get("cycle"));
                break;
            }
        }

        return eleCount;
    }


    /**
     * 将时间字符串转换成Date类型
     *
     * @param dateStr dateStr:需要转换的字符串
     * @param format  format:需要转换的格式
     * @return Date
     */
    private Date stringConvertDate(String dateStr, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(dateStr);
        return date;
    }

    /**
     * 计算时间差
     *
     * @param timeOne:开始时间
     * @param timeTwo:结束时间
     */
    public boolean dateDiff(Date timeOne, Date timeTwo, int count) {
        long oneTime = timeOne.getTime();
        long twoTime = timeTwo.getTime();
        long diff = twoTime - oneTime;
        // Whole days by truncating division. Example: diff 270,000,000 ms gives day 3, hour
        // 75-72=3, min 0, s 0.
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff / (60 * 60 * 1000) - day * 24);
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + s + "秒。");
        Log.d("TAG", "dateDiff: shdoahgsdjkf///" + day + "///" + count);
        // With count 3, that 3-day difference returns true, but 2 days 23 hours returns false.
        if (day >= count) {
            return true;
        } else {
            return false;
        }

    }

}
