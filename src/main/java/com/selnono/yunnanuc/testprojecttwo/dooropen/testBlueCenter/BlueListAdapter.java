/*
 * Adapter that renders each {"name": ...} map as a row showing the raw device name. When
 * ZMtoNumUtil.isOurBluetooth accepts the name, the row also shows a location string decoded from
 * fixed character positions; otherwise it shows a fixed "unrecognized" label. updateListView swaps
 * the backing list reference and calls notifyDataSetChanged. Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.testBlueCenter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.ZMtoNumUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙列表的适配器，
 * 通过updateListView的方法刷新列表
 */

public class BlueListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Map<String,Object>> dataList = new ArrayList<>();

    public BlueListAdapter(Context context,List<Map<String,Object>> dataList){
        this.mContext = context;
        // The caller's list is stored by reference, so later changes to that list show up on the
        // next redraw.
        this.dataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateListView(List<Map<String,Object>> blueList){
        this.dataList = blueList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item, so click handlers must read rows from their own list, as
        // BlueInfoActivity does with currentList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder in the tag, so the findViewById lookups
        // run only for newly inflated rows.
        if(view == null){
            view = mLayoutInflater.inflate(R.layout.blueinfo_cell,null);
            viewHolder = new ViewHolder();
            viewHolder.bluetoothName = (TextView) view.findViewById(R.id.blue_name);
            viewHolder.doorName = (TextView) view.findViewById(R.id.blue_door_name);
            viewHolder.bmName = (TextView) view.findViewById(R.id.blue_bm_name);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bluetoothName.setText((String)dataList.get(i).get("name"));
        // The second text line is the decoded location, or the "unrecognized" label for names that
        // are not accepted.
        viewHolder.doorName.setText(testBMandName((String) dataList.get(i).get("name")));
        return view;
    }

    /**
     * 提取蓝牙的关键字，并且提取门禁的位置和门牌号
     */
    private String testBMandName(String name){
        boolean ifOurBlueDevice = ZMtoNumUtil.getInstance().isOurBluetooth(name);
        if(ifOurBlueDevice){
            // Accepted names are split by position: one char at index 0, five two-char fields at
            // [1,3), [3,5), [5,7), [7,9) and [9,11), then single chars at 11 to 15. charAt(15)
            // needs a name of 16 or more characters.
            String cellOne = String.valueOf(name.charAt(0));
            String cellTwo = String.valueOf(name.substring(1,3));
            String cellThree = String.valueOf(name.substring(3,5));
            String cellFour = String.valueOf(name.substring(5,7));
            String cellFive = String.valueOf(name.substring(7,9));
            String cellSix = String.valueOf(name.substring(9,11));
            String cellSeven = String.valueOf(name.charAt(11));
            String cellEigtht = String.valueOf(name.charAt(12));
            String cellNine = String.valueOf(name.charAt(13));
            String cellTen = String.valueOf(name.charAt(14));
            String cellEleven = String.valueOf(name.charAt(15));
            Log.d("TAG", "testBMandName: sdagsdagehhhjj"+cellTwo+"///"+cellThree+"///"+cellFour);
            Log.d("TAG", "testBMandName: sdayoksdgai"+ZMtoNumUtil.getInstance().gainLocationAry(name));
            // Only cellTwo to cellEight are used. Each is converted with ABCToIntStr and followed
            // by its unit label (area, building, unit, floor, door number, batch, naming
            // template). For a name "xAABBCCDDEEfghij" the fields are "AA", "BB", "CC", "DD",
            // "EE", "f" and "g".
            String returnStr = ZMtoNumUtil.getInstance().ABCToIntStr(cellTwo)+"区"
                    +ZMtoNumUtil.getInstance().ABCToIntStr(cellThree)+"栋"
                    +ZMtoNumUtil.getInstance().ABCToIntStr(cellFour)+"单元"
                    +ZMtoNumUtil.getInstance().ABCToIntStr(cellFive)+"层"
                    +ZMtoNumUtil.getInstance().ABCToIntStr(cellSix)+"门号"
                    +ZMtoNumUtil.getInstance().ABCToIntStr(cellSeven)+"批次"
                    +ZMtoNumUtil.getInstance().ABCToIntStr(cellEigtht)+"命名模版";
            return returnStr;
        }else{
            return "未识别（排除）";
        }
    }




    static class ViewHolder {
        public TextView bluetoothName;
        public TextView doorName;
        public TextView bmName;
    }





}
