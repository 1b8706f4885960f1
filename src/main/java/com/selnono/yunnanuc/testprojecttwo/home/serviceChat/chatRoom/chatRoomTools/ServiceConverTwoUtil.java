package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools;

import android.content.Context;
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

/**
 * The process-wide list of the property-service sessions and their unread counts. The list comes from
 * ownerApi/chat/getKfList; messages and withdrawals that arrive over the socket update it in place. Call it on the
 * main thread.
 */
public class ServiceConverTwoUtil {

    private static final ServiceConverTwoUtil INSTANCE = new ServiceConverTwoUtil();

    /** the list rows: resId, sessionName, sessionAvatar, isSingle, unreadCount, haveNotice, content, lastMesDate... */
    public List<Map<String, Object>> currentDataAry = new ArrayList<>();
    /** the session open on screen; its messages are not counted as unread */
    public String currentResId = "";

    /** resId -> {unreadCount, content, sendTime, seq} of the messages that arrived since the list was loaded */
    private final Map<String, Object> saveDic = new HashMap<>();
    /** resId -> seqs of the unread messages that arrived since the list was loaded */
    private final Map<String, List<String>> unreadSeqs = new HashMap<>();
    private final List<UnreadChangeListener> unreadListeners = new ArrayList<>();
    private CallBackDic callBackDic;
    private Context context;

    public interface CallBackDic {
        void onBackDic(Map<String, Object> dic);
    }

    public interface UnreadChangeListener {
        void onBackDic(Map<String, Object> dic);
    }

    private ServiceConverTwoUtil() {
    }

    public static ServiceConverTwoUtil getInstance() {
        return INSTANCE;
    }

    public void giveContext(Context context) {
        this.context = context;
    }

    /** the list's listener hears {"type": "update"} whenever currentDataAry changed */
    public void listenerForCoverAry(CallBackDic callBackDic) {
        this.callBackDic = callBackDic;
    }

    /** hears {"type": "unreadCount", "unreadCount": total} whenever the total may have changed */
    public void unreadCountChangeListener(UnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    /** loads the session list from the server */
    public void gainNetData() {
        RestClient.builder()
                .url("ownerApi/chat/getKfList")
                .params(new WeakHashMap<>())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject result = JSON.parseObject(response);
                        if (result.getIntValue("code") != 0) {
                            return;
                        }
                        currentDataAry = (List<Map<String, Object>>) (List) JSON.parseArray(result.getString("data"), Map.class);
                        saveDic.clear();
                        unreadSeqs.clear();
                        notifyChange();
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
                        Log.d("TAG", "onError: " + code + msg);
                    }
                })
                .build()
                .get();
    }

    public Map<String, Object> gainSaveDic() {
        return saveDic;
    }

    /** a message that arrived over the socket */
    public void addNewUnread(Map msg) {
        String resId = (String) msg.get("resId");
        Map<String, Object> row = rowOf(resId);
        if (row == null) {
            gainNetData();
            return;
        }
        row.put("content", msg.get("content"));
        row.put("messageType", msg.get("messageType"));
        row.put("lastMesDate", msg.get("sendTime"));
        row.put("lastMesUserId", msg.get("fromId"));
        row.put("lastMesUserName", msg.get("fromName"));
        if (!resId.equals(currentResId)) {
            row.put("unreadCount", unreadOf(row) + 1);
            List<String> seqs = unreadSeqs.get(resId);
            if (seqs == null) {
                seqs = new ArrayList<>();
                unreadSeqs.put(resId, seqs);
            }
            seqs.add((String) msg.get("seq"));
        }
        Map<String, Object> saved = new HashMap<>();
        saved.put("unreadCount", unreadOf(row));
        saved.put("content", msg.get("content"));
        saved.put("sendTime", msg.get("sendTime"));
        saved.put("seq", msg.get("seq"));
        saveDic.put(resId, saved);
        notifyChange();
    }

    /** a withdrawal that arrived over the socket: {content: "withDraw", resId, msgSeq} */
    public void withDrawAMessage(Map m) {
        String resId = (String) m.get("resId");
        String msgSeq = (String) m.get("msgSeq");
        Map<String, Object> row = rowOf(resId);
        if (row == null) {
            return;
        }
        List<String> seqs = unreadSeqs.get(resId);
        if (seqs != null && seqs.remove(msgSeq)) {
            row.put("unreadCount", Math.max(unreadOf(row) - 1, 0));
        }
        Map<String, Object> saved = (Map<String, Object>) saveDic.get(resId);
        if (saved != null) {
            saved.put("unreadCount", unreadOf(row));
            if (msgSeq != null && msgSeq.equals(saved.get("seq"))) {
                saved.put("content", "撤回了一条消息");
                row.put("content", "撤回了一条消息");
                row.put("messageType", 1);
            }
        }
        notifyChange();
    }

    /** the session has been opened: its messages are read */
    public void releaseUnread(String resId) {
        Map<String, Object> row = rowOf(resId);
        if (row != null) {
            row.put("unreadCount", 0);
        }
        saveDic.remove(resId);
        unreadSeqs.remove(resId);
        notifyChange();
    }

    /** the unread messages of all sessions */
    public int gainCountOfUnread() {
        int count = 0;
        for (Map<String, Object> row : currentDataAry) {
            count += unreadOf(row);
        }
        return count;
    }

    private Map<String, Object> rowOf(String resId) {
        for (Map<String, Object> row : currentDataAry) {
            if (row.get("resId") != null && row.get("resId").equals(resId)) {
                return row;
            }
        }
        return null;
    }

    private int unreadOf(Map<String, Object> row) {
        Object count = row.get("unreadCount");
        return count == null ? 0 : ((Number) count).intValue();
    }

    private void notifyChange() {
        if (callBackDic != null) {
            Map<String, Object> dic = new HashMap<>();
            dic.put("type", "update");
            callBackDic.onBackDic(dic);
        }
        Map<String, Object> unread = new HashMap<>();
        unread.put("type", "unreadCount");
        unread.put("unreadCount", gainCountOfUnread());
        for (UnreadChangeListener listener : new ArrayList<>(unreadListeners)) {
            listener.onBackDic(unread);
        }
    }
}
