/*
 * Turns raw elevator codes into the floor labels for the buttons of an expanded elevator row. The
 * constructor takes characters 7 and 8 of each code and maps them through NewBaseSystemManager
 * (ABCToIntStr, then backLowDoorsForLift). It then sorts the labels numerically and keeps them in
 * dataAry. getView binds one label per recycled lift_button_cell. NewLiftDoAdapter reads dataAry
 * directly to turn a clicked grid position into the floor shown there.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 展开后的电梯按钮列表
 */

public class NewDoorLiftGradTwoAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;

    public List<String> dataAry;

    private Activity activity;

    /**
     * 初始化适配器
     */
    public NewDoorLiftGradTwoAdapter(Activity oContext, List<String> oMyData){
        activity = oContext;

        List<String> tempAry = new ArrayList<>();
        for (int i = 0, l = oMyData.size(); i < l; i++){
            String riginalCode = oMyData.get(i);
            // Takes the two characters at index 7 and 8, so any code shorter than 9 characters
            // throws StringIndexOutOfBoundsException.
            String targetABC = String.valueOf(riginalCode.substring(7, 9));
            String targetInt = NewBaseSystemManager.getInstance().backLowDoorsForLift(NewBaseSystemManager.getInstance().ABCToIntStr(targetABC));
            tempAry.add(targetInt);
        }
        List<String> finalAry2 = new ArrayList<>(tempAry);
        // Sorts by integer value rather than text, so "10","2" becomes 2,10. Integer.valueOf
        // throws NumberFormatException if a converted label is not a decimal number.
        Collections.sort(finalAry2, new Comparator<String>() {
            public int compare(String arg0, String arg1) {
                if (Integer.valueOf(arg0) > Integer.valueOf(arg1)){
                    return 1;
                }else {
                    return -1;
                }
            }
        });
        // dataAry is public because the click handler in NewLiftDoAdapter looks up the clicked
        // label here by position.
        dataAry = (List)finalAry2;

        mLayoutInflater = LayoutInflater.from(oContext);
    }

    /**
     * 更新列表数据
     */
    public void updateListview(List<String> myData){
        // The given list is shown exactly as passed; unlike the constructor, nothing is converted
        // or sorted.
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

        // A new row and holder are built only when there is no recycled view; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lift_button_cell, null);
            holder = new ViewHolder();

            holder.liftButton = convertView.findViewById(R.id.button_lift);
            holder.backView = convertView.findViewById(R.id.back_view);

            convertView.setTag(holder);
        }  else {
            holder = (ViewHolder) convertView.getTag();
        }

        String liftCount = dataAry.get(indexPath);
        holder.liftButton.setText(liftCount);
        return convertView;
    }

    static class ViewHolder {
        /** 楼层按钮*/
        public TextView liftButton;
        /** 背景*/
        public RelativeLayout backView;

    }

}
