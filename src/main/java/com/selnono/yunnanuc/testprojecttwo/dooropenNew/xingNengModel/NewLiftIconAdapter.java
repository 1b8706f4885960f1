/*
 * Shows a list of floor maps as square buttons labelled with each item's "levelCount" string. The
 * button side is computed once from the screen width for five columns. For example, 1080 px and
 * 132 px from getPxByDp(44) give 948 / 5 = 189 after integer truncation. updateListview swaps the
 * list and calls notifyDataSetChanged so the grid redraws.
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

public class NewLiftIconAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater mLayoutInflater;

    private int annexItemH;

    private List<Map<String, Object>> dataAry;

    /**
     * 初始化适配器
     */
    public NewLiftIconAdapter(Activity oContext, List<Map<String, Object>> oMyData){
        activity = oContext;
        dataAry = oMyData;

        mLayoutInflater = LayoutInflater.from(oContext);

        int width_screen = ScreenUtil.getScreenWidth(activity);
        annexItemH = (width_screen - ScreenUtil.getPxByDp(44, activity)) / 5;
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

        // Inflates a new row and holder only when no recycled view is offered; otherwise the
        // holder is read back from the view's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lift_button_cell, null);
            holder = new ViewHolder();

            holder.liftButton = convertView.findViewById(R.id.button_lift);
            holder.backView = convertView.findViewById(R.id.back_view);

            convertView.setTag(holder);
        }  else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> dicData = dataAry.get(indexPath);

        // The value under "levelCount" must be a String, or the cast throws ClassCastException.
        String liftCount = (String)dicData.get("levelCount");
        holder.liftButton.setText(liftCount);

        // Both sides get annexItemH, so every button is the same square regardless of its label.
        ViewGroup.LayoutParams lp = holder.backView.getLayoutParams();
        lp.height = annexItemH;
        lp.width = annexItemH;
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
