/*
 * Keeps each conversation's messages as a JSON array in shared preferences, stored under a
 * conversation key string. saveNewMessage appends one message map, clearSingleMessage stores an
 * empty array, changeReadTarget rewrites every stored message, and saveTestTip picks the key for a
 * conversation.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageSaveUtil {
    public static String[] testSaveAry = new String[]{
            "1243498696017170434", "1243499715644084226", "1243527660819398658", "1434772268881330177",
            "1416930056860651522", "1442305125463990273", "1505722588934987778", "1280760385712111617",
            "1511529542592868354"};//测试会话，这里为新开启会话选择适合存储的SharePreference

    public static void saveNewMessage(Context context, Map<String, Object> message, String type) {
        List messageSaveArray = new ArrayList();

        // An empty stored value means nothing is saved yet, so the list starts with just this
        // message. Otherwise the stored array is parsed, appended to and written back whole.
        if ((SpUtils.getValue(type)).equals("")) {
            messageSaveArray.add(message);
            SpUtils.setValue(context, type, JSONObject.toJSONString(messageSaveArray));
        } else {
            messageSaveArray = JSONArray.parseArray(SpUtils.getValue(type), Map.class);
            messageSaveArray.add(message);
            SpUtils.setValue(context, type, JSONObject.toJSONString(messageSaveArray));
        }
    }

    public static void clearSingleMessage(Context context, String type) {
        SpUtils.setValue(context, type, JSONObject.toJSONString(new ArrayList()));
    }

    public static String saveTestTip(JSONArray temLocalAry, String targetId) {//测试会话存储
        // With at most one entry in temLocalAry, targetId's position in testSaveAry picks the key,
        // e.g. index 2 gives "conversationSave2", and an id not in the array gives "". With more
        // entries the key is "conversationSave9", which none of the nine indexes 0 to 8 produces.
        if (temLocalAry.size() <= 1) {
            for (int i = 0; i < MessageSaveUtil.testSaveAry.length; i++) {
                if (targetId.equals(MessageSaveUtil.testSaveAry[i])) {
                    return "conversationSave" + String.valueOf(i);
                }
            }
        } else {
            return "conversationSave9";
        }

        return "";
    }

    public static void changeReadTarget(Context context, String conversationType) {
        List messageSaveArray = new ArrayList();
        if ((SpUtils.getValue(conversationType)).equals("")) {
            return;
        }
        messageSaveArray = JSONArray.parseArray(SpUtils.getValue(conversationType), Map.class);
        for (int i = 0; i < messageSaveArray.size(); i++) {
            Map tempMessage = (Map) messageSaveArray.get(i);
            // Every stored message gets readTarget "2" before the whole array is saved back under
            // the same key.
            tempMessage.put("readTarget", "2");
        }
        SpUtils.setValue(context, conversationType, JSONObject.toJSONString(messageSaveArray));

    }
}
