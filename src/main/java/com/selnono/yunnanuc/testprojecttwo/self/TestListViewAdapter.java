/*
 * Supplies a ListView with fifteen identical placeholder message rows inflated from
 * adapter_msg_list. getView inflates a row the first time and caches its child views in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. It then writes the same
 * fixed count, title and body text into every row.
 */
package com.selnono.yunnanuc.testprojecttwo.self;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

/**
 * 消息列表的测试适配器
 */
public class TestListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;

    public TestListViewAdapter(Context applicationContext1) {
        mLayoutInflater = LayoutInflater.from(applicationContext1);
    }

    @Override
    public int getCount() {
        return 15;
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
        // Position is not used, so every row gets the same text. The image view is looked up but
        // never set here, so it keeps whatever the layout gives it.
        ViewHolder viewHolder = null;
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.adapter_msg_list, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.msg_img);
            viewHolder.intView = (TextView) convertView.findViewById(R.id.msg_count);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.msg_title);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.msg_content);
            // The tag is what the else branch reads back when the list hands in a recycled row.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.intView.setText("99+");
        viewHolder.titleView.setText("这是标题");
        viewHolder.contentView.setText("这是主要内容");
        return convertView;
    }

    static class ViewHolder{
        public ImageView imageView;
        public TextView intView;
        public TextView titleView;
        public TextView contentView;
    }
}
