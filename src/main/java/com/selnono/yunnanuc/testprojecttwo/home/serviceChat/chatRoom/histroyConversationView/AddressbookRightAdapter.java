/*
 * Backs the letter index strip with a list of section letters and one highlighted position. The
 * caller keeps the selection by setting currentSelectedIndex and then calling updateGrid, which
 * redraws the rows. The selected row shows its background view and white text, and every other row
 * is gray.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.histroyConversationView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "*" entry is the group section, so it is shown with a fixed label instead of the asterisk.
 */
public class AddressbookRightAdapter extends BaseAdapter {
    public Context mContext;
    private LayoutInflater mLayoutInflater;

    public List<String> dataAry = new ArrayList<String>();
    /**
     * Index into dataAry of the highlighted row. It starts at 0, the first section.
     */
    public int currentSelectedIndex = 0;

    public AddressbookRightAdapter(Context con, List<String> ary) {
        mContext = con;
        dataAry = ary;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference rather than copying it, so the caller and the adapter share one
     * list.
     */
    public void updateGrid(List<String> ary) {
        dataAry = ary;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataAry.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        // The ViewHolder stored in the tag lets a recycled row skip the findViewById lookups.
        ViewHolder viewHolder = null;
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.addressbook_right_cell, null);
            viewHolder = new ViewHolder();
            viewHolder.zmName = (TextView) view.findViewById(R.id.zmText);
            viewHolder.itemBack = (TextView) view.findViewById(R.id.item_back);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Guards the get below for when the count reports rows but the list is empty.
        if (dataAry.size() != 0) {
            String title = dataAry.get(position);
            if (title.equals("*")){
                viewHolder.zmName.setText("群");
            }else{
                viewHolder.zmName.setText(title);
            }
        }

        if (currentSelectedIndex == position) {
            viewHolder.itemBack.setVisibility(View.VISIBLE);
            viewHolder.zmName.setTextColor(Color.WHITE);
        } else {
            // INVISIBLE rather than GONE keeps every row the same height, which the caller's touch
            // math relies on.
            viewHolder.itemBack.setVisibility(View.INVISIBLE);
            viewHolder.zmName.setTextColor(Color.GRAY);
        }

        return view;
    }

    static class ViewHolder {
        public TextView zmName;
        public TextView itemBack;
    }
}
