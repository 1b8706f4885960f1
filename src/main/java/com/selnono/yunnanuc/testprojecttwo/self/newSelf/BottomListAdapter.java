/*
 * Feeds a ListView exactly five fixed menu rows, each an icon and a label. Row position indexes
 * two parallel arrays: dataAry holds mipmap resource names resolved to drawables at runtime, and
 * dataStrAry holds the label text. The two arrays must therefore stay in the same order and match
 * getCount's 5.
 */
package com.selnono.yunnanuc.testprojecttwo.self.newSelf;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

public class BottomListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Each entry must match a mipmap resource name in the com.selnono.yunnanuc package, since
     * getView resolves it by name at runtime; getIdentifier yields 0 when no such resource exists.
     */
    private String[] dataAry = {
            "self_question",
            "self_servce",
            "self_commnit",
            "self_share",
            "self_setting"
    };
    private String[] dataStrAry = {
            "常见问题",
            "客服中心",
            "社区简介",
            "分享APP",
            "设置"
    };

    public BottomListAdapter(Context applicationContext) {
        mLayoutInflater = LayoutInflater.from(applicationContext);
        context = applicationContext;
    }

    @Override
    public int getCount() {
        return 5;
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
        ViewHolder viewHolder = null;
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.newself_list_cell, null);
            viewHolder = new ViewHolder();
            viewHolder.cellIcon = (ImageView)convertView.findViewById(R.id.cell_icon);
            viewHolder.cellContent = (TextView)convertView.findViewById(R.id.cell_content);
            viewHolder.bottomLine = (TextView)convertView.findViewById(R.id.cell_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Position 4 is the last row, and its divider is hidden. The else branch is needed because
        // a recycled view that last showed row 4 would otherwise keep its divider hidden.
        if (position == 4){
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        Log.d("TAG", "getView: sdaygou" + dataAry[position]);
        int ideg = context.getResources().getIdentifier(dataAry[position], "mipmap", "com.selnono.yunnanuc");
        viewHolder.cellIcon.setImageResource(ideg);
        viewHolder.cellContent.setText(dataStrAry[position]);
        return convertView;
    }
    static class ViewHolder{
        public ImageView cellIcon;
        public TextView cellContent;
        public TextView bottomLine;
    }
}
