package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.serviceListCov;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.CharMainActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.ConversationAdapter;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The community tab: the property-service sessions with their last message, time and unread count. A tap joins
 * the session (ownerApi/chat/createSession) and opens its chat room.
 */
public class NewChatKFFragment extends BaseFragment {

    private ConversationAdapter adapter;

    public NewChatKFFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_service_list, container, false);
        ListView listView = view.findViewById(R.id.conversation_listview);
        adapter = new ConversationAdapter(getContext(), (List) ServiceConverTwoUtil.getInstance().currentDataAry, "");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) ->
                createConver(ServiceConverTwoUtil.getInstance().currentDataAry.get(position)));
        ServiceConverTwoUtil.getInstance().listenerForCoverAry(dic -> {
            if ("update".equals(dic.get("type")) && adapter != null) {
                adapter.updateListview((List) ServiceConverTwoUtil.getInstance().currentDataAry);
            }
        });
        ServiceConverTwoUtil.getInstance().gainNetData();
        return view;
    }

    /** reloads the list when the tab is shown again */
    public void updateThis() {
        ServiceConverTwoUtil.getInstance().gainNetData();
    }

    private void createConver(Map<String, Object> itemDic) {
        String resId = (String) itemDic.get("resId");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("resId", resId);
        RestClient.builder()
                .url("ownerApi/chat/createSession")
                .raw(JSONObject.toJSONString(params))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (JSON.parseObject(response).getBooleanValue("success") && getActivity() != null) {
                            Intent intent = new Intent(getActivity(), CharMainActivity.class);
                            intent.putExtra("resId", resId);
                            intent.putExtra("chartName", (String) itemDic.get("sessionName"));
                            Object haveNotice = itemDic.get("haveNotice");
                            intent.putExtra("haveNotice", haveNotice == null ? 0 : ((Number) haveNotice).intValue());
                            startActivity(intent);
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
                        Log.d("TAG", "onError: " + code + msg);
                    }
                })
                .build()
                .post();
    }
}
