/*
 * Backs a door list with one row per door map, padding short lists with placeholder maps so at
 * least four rows always appear. The constructor and updateGrid both rebuild dataList from the
 * caller's list through dealwithRiginalData, and updateGrid then redraws. getView resolves each
 * row's Bluetooth name through ZMtoNumUtil into a door type and name segments, which pick the
 * icon, right label and title. imageLoading chooses selected or unselected artwork from the row's
 * ifSelected flag.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.LiftAndDoorOpen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.ZMtoNumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorsItemNewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows actually shown: the caller's maps, by reference, followed by any placeholder maps.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    private List<Map<String, String>> riginalList = null;

    public DoorsItemNewAdapter(Context context, List<Map<String, String>> data) {
        mContext = context;
        riginalList = data;
        dealwithRiginalData();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void updateGrid(List<Map<String, String>> data) {
        this.riginalList = data;
        dealwithRiginalData();
        notifyDataSetChanged();
    }

    private void dealwithRiginalData() {
        // Clears the previous rows first, so repeated updateGrid calls replace rows rather than
        // append them.
        dataList.removeAll(dataList);
        int size = riginalList.size();
        for (int i = 0; i < size; i++) {
            dataList.add(riginalList.get(i));
        }
        // Pads up to four rows. With one door, three maps holding only the key placeholde are
        // added and getCount returns 4. With six doors nothing is added and getCount returns 6.
        if (riginalList.size() < 4) {
            for (int i = size; i < 4; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("placeholde", "");
                dataList.add(map);
            }
        }
        Log.d("TAG", "dealwithRiginalDatasdags: " +dataList.size());
    }

    public String currentBlueName = "";//当前选中的扫出来的蓝牙的名字
    public int currentIndex = -1;//当前选择的index

    @Override
    public int getCount() {
        return dataList.size();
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
        ViewHolder viewHolder;
        View rowView = null;
        // Inflates and caches child views only when no recycled row is offered. A recycled row
        // brings its old ViewHolder and its old contents.
        if (convertView == null) {
            rowView = mLayoutInflater.inflate(R.layout.newdoor_open_items, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.item_icon);
            viewHolder.textView = (TextView) rowView.findViewById(R.id.item_name);
            viewHolder.rightIcon = (TextView) rowView.findViewById(R.id.right_label);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        Map<String, String> map = dataList.get(position);
        Log.d("TAG", "getView:sdagsdg "+map );
        if (map.containsKey("bluetoothName")) {
            String blueName = map.get("bluetoothName");
            // gainTotalName yields a map whose doorType selects the branch below and whose
            // itemDoorName list holds the name segments read by index. The Building, unit and
            // level branches all use segment 1 for the right label and segment 4 for the title.
            Map<String, Object> doorMap = ZMtoNumUtil.getInstance().gainTotalName(blueName);
            String doorType = (String) doorMap.get("doorType");
            List<String> nameData = (List<String>) doorMap.get("itemDoorName");
            // A doorType matching none of the cases leaves the recycled row's icon, label and text
            // as they were.
            switch (doorType) {
                case "courtyard":
                    imageLoading("big_door_selected", "big_door_noselected", position, map, viewHolder.rightIcon, viewHolder.imageView);
                    viewHolder.rightIcon.setVisibility(View.INVISIBLE);
                    // Courtyard doors hide the right label. ifSpecilDoor switches the title from
                    // segment 4 to the whole totalName.
                    if (ZMtoNumUtil.getInstance().ifSpecilDoor(blueName)) {
                        viewHolder.textView.setText((String) doorMap.get("totalName"));
                    } else {
                        String b = nameData.get(4);
                        viewHolder.textView.setText(b);
                    }
                    break;
                case "Building":
                    imageLoading("unity_door_selected", "door_for_unity", position, map, viewHolder.rightIcon, viewHolder.imageView);
                    viewHolder.rightIcon.setVisibility(View.VISIBLE);
                    viewHolder.rightIcon.setText(nameData.get(1));
                    viewHolder.textView.setText(nameData.get(4));
                    break;
                case "unit":
                    imageLoading("unity_door_selected", "door_for_unity", position, map, viewHolder.rightIcon, viewHolder.imageView);
                    viewHolder.rightIcon.setVisibility(View.VISIBLE);
                    viewHolder.rightIcon.setText(nameData.get(1));
                    viewHolder.textView.setText(nameData.get(4));
                    break;
                case "level":
                    imageLoading("unity_door_selected", "door_for_unity", position, map, viewHolder.rightIcon, viewHolder.imageView);
                    viewHolder.rightIcon.setVisibility(View.VISIBLE);
                    viewHolder.rightIcon.setText(nameData.get(1));
                    viewHolder.textView.setText(nameData.get(4));
                    break;
            }

        } else if (map.containsKey("placeholde")) {
            viewHolder.imageView.setImageResource(R.mipmap.door_placeholde);
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            viewHolder.textView.setText("未识别门禁");
        }
        return rowView;
    }

    /**
     * Joins parentUnitName and guardName. String concatenation turns a missing value into the text
     * null.
     */
    private String unityString(Map<String, String> mapString) {
        String connectString = "";
        connectString = mapString.get("parentUnitName") + mapString.get("guardName");
        return connectString;
    }

    /**
     * Holds a row's child views, so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        public TextView textView;//名称
        public TextView rightIcon;//选择标志
        public ImageView imageView;
    }

    /**
     * Only the exact string 1 under ifSelected counts as selected. A missing key or any other
     * value takes the plain background and swaps in notSelectedImgName.
     */
    private void imageLoading(String selectedImgName, String notSelectedImgName, int position, Map<String, String> map, TextView label, ImageView imageView) {
        Log.d("TAG", "imageLoading: sagousdgn"+map);
        String bluetoothName = map.get("deviceName");
        String ifSeleted = "";
        if (map.containsKey("ifSelected")) {
            ifSeleted = map.get("ifSelected");
        } else {
            ifSeleted = "";
        }
        if (ifSeleted.equals("1")) {
            label.setBackground(ContextCompat.getDrawable(mContext,R.drawable.new_door_right_item_forseleceted));
        } else {
            label.setBackground(ContextCompat.getDrawable(mContext,R.drawable.new_door_right_item));
            selectedImgName = notSelectedImgName;
        }
        // Resolves the image by resource name at run time from the mipmap folder of the given
        // package. A name not found there yields id 0.
        imageView.setImageResource(mContext.getResources().getIdentifier(selectedImgName,"mipmap", "com.selnono.yunnanuc"));
    }

}
