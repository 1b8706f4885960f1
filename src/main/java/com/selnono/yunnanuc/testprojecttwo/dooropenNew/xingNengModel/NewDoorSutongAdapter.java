/*
 * Shows the door numbers of one speed-gate group as square buttons. The constructor computes a
 * button size from the screen width once. getView reads each item's "menhaoInt" value and applies
 * that size to back_view. NewLiftDoAdapter creates this adapter with a row's "menhao" list and
 * handles the clicks itself.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * 速通门的门号集合
 */

public class NewDoorSutongAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private int annexItemH;

    public List<Map<String, Object>> dataAry;

    private Activity activity;

    /**
     * 初始化适配器
     */
    public NewDoorSutongAdapter(Activity oContext, List<Map<String, Object>> oMyData){
        activity = oContext;

        mLayoutInflater = LayoutInflater.from(oContext);
        dataAry = oMyData;

        int width_screen = ScreenUtil.getScreenWidth(activity);
        // Both operands are ints, so the division truncates before the value becomes a double. For
        // example, 1080 and 96 give 984 / 5 = 196, then 196 * 0.9 = 176.4, stored as 176.
        double itemWidth = (width_screen - ScreenUtil.getPxByDp(32, activity)) / 5;

        annexItemH = (int)(itemWidth * 0.9);
    }

    /**
     * 更新列表数据
     */
    public void updateListview(List<Map<String, Object>> myData){
        dataAry = myData;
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
    public View getView(int indexPath, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lift_button_cell_sutong2, null);
            holder = new ViewHolder();

            holder.liftButton = convertView.findViewById(R.id.button_lift);
            holder.backView = convertView.findViewById(R.id.back_view);

            convertView.setTag(holder);
        }  else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> dicData = dataAry.get(indexPath);

        // The value under "menhaoInt" must be an Integer. A missing value throws
        // NullPointerException on unboxing, and another type throws ClassCastException.
        int liftCount = (int)dicData.get("menhaoInt");
        holder.liftButton.setText(String.valueOf(liftCount));

        // The cast assumes back_view sits inside a RelativeLayout in lift_button_cell_sutong2;
        // other parent layouts would throw ClassCastException here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.backView.getLayoutParams();
        lp.width = annexItemH;
        lp.height = annexItemH;
        holder.backView.setLayoutParams(lp);

        return convertView;
    }

    static class ViewHolder {
        /** 楼层按钮*/
        public TextView liftButton;
        /** 背景*/
        public RelativeLayout backView;

    }
}
