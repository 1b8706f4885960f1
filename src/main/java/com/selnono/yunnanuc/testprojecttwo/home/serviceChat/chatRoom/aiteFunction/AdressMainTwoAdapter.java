/*
 * Supplies the rows of a contact picker list that mixes letter-index header rows with contact
 * rows. Each contact row shows an avatar, a name and a selection circle. Each row map picks its
 * own layout: a map with a "zmIndex" key becomes a header, and any other map becomes a contact.
 * updateGrid replaces the row list and updateSelectStatus replaces the selected list. Both keep
 * the caller's list object and redraw every row.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.aiteFunction;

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

public class AdressMainTwoAdapter extends BaseAdapter {
    public List<Map<String, Object>> dataAry = new ArrayList<>();
    public Context mContext;
    private LayoutInflater mLayoutInflater;
    private LayoutInflater mLayoutInflaterTwo;
    /**
     * Rows found in this list get the selected circle. The list starts empty, so no row shows as
     * selected until updateSelectStatus is called.
     */
    private List<Map<String, Object>> selectAry = new ArrayList<>();

    public AdressMainTwoAdapter(Context context, List<Map<String, Object>> dataAry) {
        mContext = context;
        this.dataAry = dataAry;
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflaterTwo = LayoutInflater.from(context);
    }

    public void updateGrid(List<Map<String, Object>> dataAry) {
        this.dataAry = dataAry;
        notifyDataSetChanged();
    }

    public void updateSelectStatus(List<Map<String, Object>> selectAry) {
        this.selectAry = selectAry;
        notifyDataSetChanged();
    }

    /**
     * 重写getCount()方法
     */
    @Override
    public int getCount() {
        return this.dataAry.size();
    }

    /**
     * 重写getView()方法
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View planItem = null;
        Map<String, Object> info = this.dataAry.get(position);
        // Header rows need only the "zmIndex" key. Contact rows are read for "userAvatar" and
        // "userName" strings.
        if (info.containsKey("zmIndex")) {

            planItem = mLayoutInflater.inflate(R.layout.addressbook_main_celltwo, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.zmTitle = ((TextView) planItem.findViewById(R.id.zm_title));

            // The index "*" gets a fixed group heading instead of the raw symbol. Any other index,
            // such as "A", is shown as it is.
            if (((String) info.get("zmIndex")).equals("*")) {
                viewHolder.zmTitle.setText(("我的组群"));
            } else {
                viewHolder.zmTitle.setText(((String) info.get("zmIndex")));
            }
        } else {
            planItem = mLayoutInflaterTwo.inflate(R.layout.addressbook_main_cell_two, null);
            ViewHolderTwo viewHolder = new ViewHolderTwo();
            viewHolder.avatarImg = planItem.findViewById(R.id.avatar_img);
            viewHolder.zmName = ((TextView) planItem.findViewById(R.id.title_one));
            viewHolder.circyle = ((ImageView) planItem.findViewById(R.id.selected_circyle));

            String avatarString = (String) info.get("userAvatar");
            // An empty avatar string shows the bundled placeholder image instead of loading a
            // picture through Glide.
            if (!(avatarString).equals("")) {
                Glide.with(mContext).load(avatarString).into(viewHolder.avatarImg);
            } else {
                viewHolder.avatarImg.setImageResource(R.mipmap.empty_jper_ijmg);
            }

            String name = (String) info.get("userName");
            // An empty name is replaced by a fixed unregistered label.
            if (name.equals("")) {
                name = "未注册";
            }
            viewHolder.zmName.setText(name);

            // contains compares maps by equality, so a selected map with the same keys and values
            // marks this row even when it is a different object.
            if (this.selectAry.contains(info)) {
                viewHolder.circyle.setImageResource(R.mipmap.pic_newselected);
            } else {
                viewHolder.circyle.setImageResource(R.mipmap.unselected_for_chartview1);
            }
        }
        return planItem;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 新建ViewHolder类
     */
    static class ViewHolder {
        public TextView zmTitle;
    }

    static class ViewHolderTwo {
        public ImageView avatarImg;
        public TextView zmName;
        public ImageView circyle;
    }
}
