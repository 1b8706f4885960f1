/*
 * Turns broadcasts with the action "FROMMESSAGE_ACTION_FORSERVICE" into a map and passes it to the
 * listener set by setNetListener. Each map has action "update" and the broadcast's "content"; a
 * "withDraw" content adds resId and msgSeq, and any other content parses the "contentData" JSON
 * extra into a map.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class FromMessageReceiver extends BroadcastReceiver {

    private IOnFromMessageListener iOnFromMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; a broadcast without any action would make this comparison
        // throw.
        if (intent.getAction().equals("FROMMESSAGE_ACTION_FORSERVICE")) {
            Log.d("TAG", "registSocketLink: woeausdja9iekdag///777"+intent);
            HashMap messageData = new HashMap();
            messageData.put("action","update");
            messageData.put("content",intent.getStringExtra("content"));
            if (intent.getStringExtra("content").equals("withDraw")) {
                messageData.put("resId",intent.getStringExtra("resId"));
                messageData.put("msgSeq",intent.getStringExtra("msgSeq"));
                // For withdrawals "contentData" refers back to this same map, so listeners find
                // resId and msgSeq under either key.
                messageData.put("contentData",messageData);
            } else {
                messageData.put("contentData", JSON.parseObject(
                        intent.getStringExtra("contentData"),
                        Map.class
                ));
            }
            Log.d("TAG", "onReceive: owjsdhdkjafjkdf///"+messageData);
            // setNetListener must be called before any broadcast arrives, since the listener is
            // not checked for null.
            iOnFromMessageListener.onReceiverMessage(messageData);
        }
    }

    public void setNetListener(IOnFromMessageListener response) {
        iOnFromMessageListener = response;
    }

    public interface IOnFromMessageListener {
        void onReceiverMessage(Map conentMap);
    }
}
