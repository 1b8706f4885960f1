/*
 * Binds the raw category JSONArray to rows of adapter_msg_list. Each row shows the icon, name,
 * last message and unread badge. A ViewHolder is stored in each row's tag so recycled rows skip
 * findViewById. updateList swaps in a new array and calls notifyDataSetChanged, which makes the
 * ListView call getView again.
 */
package com.selnono.yunnanuc.testprojecttwo.home.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;

 public class MessageAdapter extends BaseAdapter {

    private JSONArray dataAry;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public MessageAdapter(Context context,JSONArray dataAry){
        this.dataAry=dataAry;
        this.mContext=context;
        mLayoutInflater= LayoutInflater.from(context);
    }
    public void updateList(JSONArray dataAry){
        this.dataAry=dataAry;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // dataAry must not be null. The count follows the array's size exactly.
        return dataAry.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed, so callers read positions from their own copy of the
        // array.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        // A null view means a new row. Otherwise the row is recycled and its holder comes back
        // from the tag.
        if (view==null){
            view=mLayoutInflater.inflate(R.layout.adapter_msg_list,null);
            viewHolder=new ViewHolder();
            viewHolder.imageView=view.findViewById(R.id.msg_img);
            viewHolder.intView=view.findViewById(R.id.msg_count);
            viewHolder.titleView=view.findViewById(R.id.msg_title);
            viewHolder.contentView=view.findViewById(R.id.msg_content);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        final JSONObject singleDataInfoObject= (JSONObject) dataAry.get(i);
        final String title= singleDataInfoObject.getString("name");
        viewHolder.titleView.setText(title);
        // String.valueOf turns a missing lastSmsContent into the text "null" instead of throwing.
        final String content=String.valueOf(singleDataInfoObject.getString("lastSmsContent"));
        viewHolder.contentView.setText(content);
        // A missing noReadNum unboxes null and throws NullPointerException.
        final int countInt=singleDataInfoObject.getInteger("noReadNum");
        final String count=String.valueOf(countInt);
        // Both branches set visibility because rows are recycled. Without the VISIBLE branch, a
        // row that once showed 0 would stay hidden when reused for a count of 3.
        if (countInt==0){
            viewHolder.intView.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.intView.setVisibility(View.VISIBLE);
        }
        viewHolder.intView.setText(count);
        // Glide loads the icon into the row's ImageView. A recycled row gets its image replaced by
        // this new request.
        Glide.with(mContext).load(singleDataInfoObject.getString("iconUrl")).into(viewHolder.imageView);
        return view;
    }
    static class ViewHolder {
        public ImageView imageView;
        public TextView intView;
        public TextView titleView;
        public TextView contentView;
    }
}
