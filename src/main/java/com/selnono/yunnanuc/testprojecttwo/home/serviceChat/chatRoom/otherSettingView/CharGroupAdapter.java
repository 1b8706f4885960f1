/*
 * Fills a grid with one cell per group member from a list of maps. Each cell shows the member's
 * avatar and name, or a fixed add or delete icon when "userAvatar" holds the marker text "add" or
 * "delete". The adapter keeps the caller's list by reference. updateGrid swaps in a new list and
 * triggers a redraw. Cell views are recycled through a ViewHolder kept in each view's tag.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.otherSettingView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharGroupAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Map<String, Object>> dataList = new ArrayList<>();

    public CharGroupAdapter(Context mContext, List<Map<String, Object>> msgArr) {
        this.mContext = mContext;
        // The caller's list replaces the initial empty list, so the owner's changes to it appear
        // at the next redraw.
        this.dataList = msgArr;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新数据
     * @param msgArr
     */
    public void updateGrid(List<Map<String, Object>> msgArr){
        this.dataList = msgArr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new cell is inflated only when no recycled view is offered; otherwise its cached
        // holder is reused.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.newhome_middle_item,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.textView = (TextView) convertView.findViewById(R.id.item_name);
            holder.unreadText = (TextView) convertView.findViewById(R.id.unread_label);
            //设置缓存
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String,Object> dict = dataList.get(position);
        // The unread label is hidden in every cell, including reused ones.
        holder.unreadText.setVisibility(View.INVISIBLE);

        String iconUrl = (String) dict.get("userAvatar");
        // Every entry needs a non-null "userAvatar" string, because it is compared before any
        // other check.
        if (iconUrl.equals("add")){
            holder.imageView.setImageResource(R.mipmap.chat_add_person);
            // Marker cells hide the name. The member branch sets it visible again, because a
            // recycled view may come from a marker cell.
            holder.textView.setVisibility(View.INVISIBLE);
        }else if (iconUrl.equals("delete")){
            holder.imageView.setImageResource(R.mipmap.chat_decode_person);
            holder.textView.setVisibility(View.INVISIBLE);
        }else {
            // An empty avatar URL shows the bundled placeholder; any other value is loaded by
            // Glide into the image view.
            if (iconUrl.equals("")){
                holder.imageView.setImageResource(R.drawable.empty_head_img);
            }else {
                //设置图片
                Glide.with(mContext)
                        .load(iconUrl)
                        .into(holder.imageView);
            }

            String usernameStr = (String) dict.get("userName");
            holder.textView.setText(usernameStr);
            holder.textView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    //用于优化GridView的重用
    static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public TextView unreadText;
    }

}
