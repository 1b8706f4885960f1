/*
 * onCreate sets up an AdressMainTwoAdapter over showAry and then calls gainMembers. The GET fills
 * the lists later, on the main thread. Three lists hold the state: sourceAry has every member the
 * server returned, showAry the rows shown, and selectAry the tapped rows in tap order. Tapping a
 * row toggles it in selectAry and refreshes the adapter's marks. The sure button runs finish,
 * which dismisses the dialog and calls the listener only if something is picked.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.aiteFunction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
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
 * The @ picker of a chat room: lists the room's members (ownerApi/chat/getAllGroupMember) but the user, and reports
 * {"sourceAry": all members, the user included, "ary": the picked ones}.
 */
public class NoticeFuncDialog extends Dialog {

    public interface IonSelectViewListener {
        void onResult(Map<String, Object> result);
    }

    private final String resId;
    private final String selfId;
    private final IonSelectViewListener listener;

    private final List<Map<String, Object>> sourceAry = new ArrayList<>();
    private final List<Map<String, Object>> showAry = new ArrayList<>();
    private final List<Map<String, Object>> selectAry = new ArrayList<>();
    /**
     * Created in onCreate before gainMembers runs, which the success callback relies on when it
     * refreshes the adapter.
     */
    private AdressMainTwoAdapter adapter;

    /**
     * Several members are picked and confirmed, under the layout's title: the caller passes ifMultiple true and title "".
     */
    public NoticeFuncDialog(Context context, boolean ifMultiple, String resId, String title, String selfId, IonSelectViewListener listener) {
        super(context);
        this.resId = resId;
        this.selfId = selfId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_func);
        TextView sureBt = findViewById(R.id.sure_bt);
        ListView listView = findViewById(R.id.notice_listview);
        adapter = new AdressMainTwoAdapter(getContext(), showAry);
        listView.setAdapter(adapter);
        // A tap on a picked member removes it, and a tap on any other member adds it; e.g. tapping
        // A, B, A leaves [B].
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, Object> member = showAry.get(position);
            if (!selectAry.remove(member)) {
                selectAry.add(member);
            }
            adapter.updateSelectStatus(selectAry);
        });
        sureBt.setOnClickListener(v -> finish());
        gainMembers();
    }

    private void gainMembers() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // resId names the room whose members are fetched.
        params.put("resId", resId);
        RestClient.builder()
                .url("ownerApi/chat/getAllGroupMember")
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject result = JSON.parseObject(response);
                        // A nonzero backend code leaves the lists as they were, so after a failed
                        // first load the dialog stays empty.
                        if (result.getIntValue("code") != 0) {
                            return;
                        }
                        // Both lists are cleared before refilling, so a repeated answer doesn't
                        // duplicate members.
                        sourceAry.clear();
                        showAry.clear();
                        // data must be a JSON array of member objects, each read as a Map.
                        for (Map member : JSON.parseArray(result.getString("data"), Map.class)) {
                            sourceAry.add(member);
                            // Compared with equals, so the user is hidden only when userId is a
                            // String equal to selfId; selfId must not be null.
                            if (!selfId.equals(member.get("userId"))) {
                                showAry.add(member);
                            }
                        }
                        adapter.updateGrid(showAry);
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

    private void finish() {
        Map<String, Object> result = new HashMap<>();
        result.put("sourceAry", sourceAry);
        // The picks are copied so later changes to selectAry can't alter the reported list;
        // sourceAry is passed as it is.
        result.put("ary", new ArrayList<>(selectAry));
        dismiss();
        // Confirming with nothing picked only closes the dialog, without calling the listener.
        if (!selectAry.isEmpty()) {
            listener.onResult(result);
        }
    }
}
