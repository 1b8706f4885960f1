/*
 * Renders the flattened contact list, where each map is either a section header or an entry. A map
 * with a "zmIndex" key becomes a header row showing its letter. Any other map is drawn as an entry
 * with an avatar from its "avatar" URL and a title from "name". The list is replaced as a whole
 * through updateGrid.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.histroyConversationView;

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

public class AdressMainAdapter extends BaseAdapter {
    public Context mContext;
    private LayoutInflater mLayoutInflater, mLayoutInflaterTwo;

    public List<Map<String, Object>> dataAry = new ArrayList<Map<String, Object>>();

    public AdressMainAdapter(Context con, List<Map<String, Object>> ary) {
        mContext = con;
        dataAry = ary;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mLayoutInflaterTwo = LayoutInflater.from(mContext);
    }

    public void updateGrid(List<Map<String, Object>> ary) {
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
        // The row kind is chosen per position from the map's keys, so headers and entries can be
        // mixed in any order.
        Map<String, Object> map = dataAry.get(position);
        if (map.containsKey("zmIndex")) {
            View viewOne = this.mLayoutInflater.inflate(R.layout.addressbook_main_celltwo, null);
            ViewHolder viewHolderTwo = null;
            viewHolderTwo = new ViewHolder();
            viewHolderTwo.zmTitle = (TextView) viewOne.findViewById(R.id.zm_title);
            String str = (String) map.get("zmIndex");
            // The "*" bucket holds groups, so its header gets a fixed group heading instead of the
            // letter.
            if (str.equals("*")){
                viewHolderTwo.zmTitle.setText("我的组群");
            }else{
                viewHolderTwo.zmTitle.setText((String) map.get("zmIndex"));
            }
            return viewOne;
        }
        View viewTwo = this.mLayoutInflaterTwo.inflate(R.layout.addressbook_main_cell, null);
        ViewHolderTwo viewHolderOne = null;
        viewHolderOne = new ViewHolderTwo();
        viewHolderOne.avatarImg = viewTwo.findViewById(R.id.avatar_img);
        viewHolderOne.zmName = viewTwo.findViewById(R.id.title_one);
        // Entry maps must carry a non-null "avatar" string. An empty string falls back to the
        // bundled placeholder, and anything else is loaded as an image URL through Glide.
        String picStr = (String) map.get("avatar");
        if (!picStr.equals("")) {
            Glide.with(mContext).load(picStr).into(viewHolderOne.avatarImg);
        } else {
            viewHolderOne.avatarImg.setImageResource(R.mipmap.empty_jper_ijmg);
        }
        viewHolderOne.zmName.setText((String) map.get("name"));
        return viewTwo;
    }

    static class ViewHolder {
        public TextView zmTitle;
    }

    static class ViewHolderTwo {
        public ImageView avatarImg;
        public TextView zmName;
    }
}
