/*
 * Shows a list of MsgDataEntity rows from MsgSecondDataConverter in adapter_secondmsg_list, one
 * time and content text per message. Each row stores a ViewHolder in its tag, so recycled rows
 * reuse their looked-up TextViews.
 */
package com.selnono.yunnanuc.testprojecttwo.home.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

import java.util.ArrayList;

public class MessageSecondAdapter extends BaseAdapter {

    private ArrayList<MsgDataEntity> dataAry;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public MessageSecondAdapter(Context context,ArrayList<MsgDataEntity> dataAry){
        this.dataAry=dataAry;
        this.mContext=context;
        mLayoutInflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The count follows the size of the list passed to the constructor, which must not be
        // null.
        return dataAry.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object or id is exposed. MessageSecondActivity indexes its own list field
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        // A null view means a new row must be inflated. Otherwise the recycled row's holder comes
        // from its tag.
        if (view==null){
            view=mLayoutInflater.inflate(R.layout.adapter_secondmsg_list,null);
            viewHolder=new ViewHolder();
            viewHolder.timeView=view.findViewById(R.id.msg_time);
            viewHolder.contentView=view.findViewById(R.id.msg_content);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        final MsgDataEntity entity=dataAry.get(i);
        // These string keys must match the ones MsgSecondDataConverter writes. A missing field
        // sets empty text, since setText treats null as empty.
        final String time= (String) entity.getField("createTime");
        final String content=(String) entity.getField("content");
        viewHolder.timeView.setText(time);
        viewHolder.contentView.setText(content);
        return view;
    }
    static class ViewHolder {
        public TextView timeView;
        public TextView contentView;
    }
}
