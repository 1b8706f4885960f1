/*
 * Binds a list of door rows, each a Map of strings. The "ifOwe" value picks the status icon. An
 * "ifSelected" value of "1" shows the arrow and fake-bolds the name. "guardFullName" is the
 * displayed text. updateListview swaps in a new list and redraws.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

import java.util.List;
import java.util.Map;

public class SelectDoorAdatper extends BaseAdapter {
    /**
     * Each map must hold non-null "ifOwe" and "ifSelected" values, because getView calls equals on
     * them.
     */
    private List<Map<String,String>> dataAry;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SelectDoorAdatper(Context mContext, List<Map<String,String>> dataAry) {
        this.dataAry = dataAry;
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference rather than copying it, then asks the ListView to rebind every
     * row.
     */
    public void updateListview(List<Map<String,String>> dataAry) {
        this.dataAry = dataAry;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataAry.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.adapter_select_doors,null);
            holder = new ViewHolder();
            holder.doorNameText = (TextView) view.findViewById(R.id.dooropen_bluename);
            holder.rightArrow = (ImageView) view.findViewById(R.id.arrow_right);
            holder.doorsIcon = (ImageView) view.findViewById(R.id.doors_key_icon);
            view.setTag(holder);
        } else {
            holder =(ViewHolder) view.getTag();
        }
        Map<String,String> item= (Map<String, String>) dataAry.get(i);
        String ifOwe = item.get("ifOwe");
        // Values other than "0", "-1" or "1" set no icon, so a recycled row keeps whatever icon it
        // showed before.
        if(ifOwe.equals("0")){
            holder.doorsIcon.setImageResource(R.mipmap.doorlist_hasright);
        } else if(ifOwe.equals("-1")) { // -1 可以开门
            holder.doorsIcon.setImageResource(R.mipmap.doorlist_nomoney);
         } else if(ifOwe.equals("1")) {  // 1不可以开门
            holder.doorsIcon.setImageResource(R.mipmap.doorlist_realnomoney);
        }
        String ifSelect = item.get("ifSelected");
        // The paint belongs to this row's TextView. Bold must therefore be switched on or off on
        // every bind to undo a recycled row's state.
        TextPaint nameTextPaint = holder.doorNameText.getPaint();
        if(ifSelect.equals("1")){
            holder.rightArrow.setVisibility(View.VISIBLE);
            nameTextPaint.setFakeBoldText(true);

        } else {
            holder.rightArrow.setVisibility(View.INVISIBLE);
            nameTextPaint.setFakeBoldText(false);


        }
        holder.doorNameText.setText(item.get("guardFullName"));

        return view;
    }
    static class ViewHolder {
        public TextView doorNameText;
        public ImageView rightArrow;
        public ImageView doorsIcon;
    }
}
