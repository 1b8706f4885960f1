/*
 * Declares a fragment meant to list conversations, but onCreateView returns null, so it supplies
 * no view of its own, and onClick does nothing. Its fields for the list, adapter, receiver and
 * self id are never assigned in the code shown.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

public class ConversationFragment extends Fragment implements View.OnClickListener {
    private View mBaseView;
    private ListView conversationView;
    private ImageView moreBt;
    private List<Map> dataAry;
    private FromMessageReceiver fromMessageReceiver;
    private ConversationAdapter conversationAdapter;
    private TextView emptyLabel;
    private boolean ifFirst = true;
    private String selfId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onClick(View view) {

    }
}
