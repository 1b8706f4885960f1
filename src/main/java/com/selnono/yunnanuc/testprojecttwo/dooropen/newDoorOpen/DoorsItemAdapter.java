/*
 * Adapts a list of door entries, each a string map, to grid cells that show an icon, a name and an
 * optional right-hand label. The constructor and updateGrid copy the caller's list into dataList
 * and pad it with placeholder maps, so at least four cells always exist. getView then picks a cell
 * style from the map's keys: a door with parentUnitName and a non-empty guardType, a placeholder,
 * or otherwise a Bluetooth door named by blueName. For the two door kinds, imageLoading sets the
 * icon and the label background from the ifSelected key.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorsItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Map<String,String>> dataList = new ArrayList<>();
    private List<Map<String,String>> riginalList = null;

    /**
     * 当前checked的索引
     */
    public int currentIndex = -1;

    public String currentBlueName = "";

    public DoorsItemAdapter(Context mContext, List<Map<String,String>> riginalList) {
        this.mContext = mContext;
        this.riginalList = riginalList;
        dealwithRiginalData();
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the source list, rebuilds dataList from it, and notifies the attached view so it
     * redraws with the new count.
     */
    public void updateGrid(List<Map<String,String>> riginalList){
        this.riginalList = riginalList;
        dealwithRiginalData();
        notifyDataSetChanged();
    }

    private void dealwithRiginalData(){
        // Empties the same dataList object rather than replacing it, so getCount and getView see
        // only the rebuilt contents.
        dataList.removeAll(dataList);
        // Copies references only, so the maps are shared with the caller and changes to their
        // values appear on the next redraw.
        for (int i = 0; i < riginalList.size(); i ++){
            dataList.add(riginalList.get(i));
        }
        // 不足4个时用占位项补齐
        if (riginalList.size() < 4){
            for (int j = riginalList.size(); j < 4; j ++){
                Map<String,String> dataMap = new HashMap<>();
                // getView only checks that the placeholde key is present and never reads its
                // value.
                dataMap.put("placeholde","");
                dataList.add(dataMap);
            }
        }
        Log.d("TAG", "dealwithRiginalDatasdags: " + dataList.size());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * 当ListView隐藏或漏出一个项目时,会调用此方法
     * @param position 位置
     * @param convertView 布局
     * @param parent 父布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Holder pattern: a new cell is inflated once and its three views are cached in its tag.
        // Every branch below sets the icon, text and label visibility again because a recycled
        // cell still holds its previous values.
        if (convertView == null) {
            //装填
            convertView = mLayoutInflater.inflate(R.layout.newdoor_open_items, null);
            //建立新的ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.rightIcon = (TextView) convertView.findViewById(R.id.right_label);
            convertView.setTag(viewHolder);
        } else {
            //如果已经装填好了,就直接拿出来用
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取当前item上的信息
        Map<String,String> dataMap = dataList.get(position);
        Log.d("TAG", "getView:sdagsdg " + dataMap);
        // Defaults to empty, so a map without guardType falls past the door branch instead of
        // calling equals on null.
        String dataType = "";
        if(dataMap.containsKey("guardType")){
            dataType = dataMap.get("guardType");
        }
        // A map needs both parentUnitName and a non-empty guardType to be drawn as a door. A map
        // with parentUnitName but no guardType falls through to the placeholder check and then to
        // the Bluetooth branch.
        if(dataMap.containsKey("parentUnitName") &&! dataType.equals("")){
            String guardType = dataMap.get("guardType");
            // Types 0, 1, 5, 99 and any unlisted value use the big-door images with the right
            // label hidden. Types 2, 3, 4, 6 and 7 use the unit-door images and show
            // parentBuildName in the right label. Example: guardType "2", parentUnitName "A",
            // guardName "101" and parentBuildName "B" give the text "A101" and the label "B".
            if(guardType.equals("0")){
                this.imageLoading("big_door_selected","big_door_noselected",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }else if(guardType.equals("1")){
                this.imageLoading("big_door_selected","big_door_noselected",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }else if(guardType.equals("2")){
                this.imageLoading("unity_door_selected","door_for_unity",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIcon.setText(dataMap.get("parentBuildName"));
            }else if(guardType.equals("3")){
                this.imageLoading("unity_door_selected","door_for_unity",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIcon.setText(dataMap.get("parentBuildName"));
            }else if(guardType.equals("4")){
                this.imageLoading("unity_door_selected","door_for_unity",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIcon.setText(dataMap.get("parentBuildName"));
            }else if(guardType.equals("5")){
                this.imageLoading("big_door_selected","big_door_noselected",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }else if(guardType.equals("6")){
                this.imageLoading("unity_door_selected","door_for_unity",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIcon.setText(dataMap.get("parentBuildName"));
            }else if(guardType.equals("7")){
                this.imageLoading("unity_door_selected","door_for_unity",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIcon.setText(dataMap.get("parentBuildName"));
            }else if(guardType.equals("99")){
                this.imageLoading("big_door_selected","big_door_noselected",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }else{
                this.imageLoading("big_door_selected","big_door_noselected",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
                viewHolder.textView.setText(this.unityString(dataMap));
                viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }
        }else if(dataMap.containsKey("placeholde")){
            // Placeholder cells get a fixed icon and fixed text and never call imageLoading, so
            // their hidden right label keeps whatever background a recycled view last had.
            viewHolder.imageView.setImageResource(R.mipmap.door_placeholde);
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            viewHolder.textView.setText("未识别门禁");
        }
        else{
            //蓝牙门禁
            this.imageLoading("unity_door_selected","door_for_unity",position,dataMap,viewHolder.rightIcon,viewHolder.imageView);
            viewHolder.textView.setText(dataMap.get("blueName"));
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the three child views of one cell and is stored in that cell view's tag.
     */
    static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public TextView rightIcon;
    }

    private String unityString(Map<String,String> doorMsgMap){
        String personUnity = "";
        // Joins the unit and guard names with no separator. Through string concatenation, a
        // missing key contributes the text "null".
        personUnity = doorMsgMap.get("parentUnitName");
        String personRoom = doorMsgMap.get("guardName");
        return personUnity + personRoom;
    }

    /**
     * Only ifSelected "1" picks the selected image and the highlighted label background. Any other
     * value, or no key, picks the unselected pair. The image is found by name under mipmap in
     * "com.selnono.yunnanuc", and the label background changes even when the label is hidden.
     */
    private void imageLoading(String selectedImageName,String noSelectImageName,int position, Map<String,String> dataMap,TextView rightIcon,ImageView imageView){
        Log.d("TAG", "imageLoading: sagousdgn" + dataMap);
        // Starts unselected, so a map without ifSelected gets the unselected image and plain label
        // background.
        String ifSelected = "0";
        String deviceName = dataMap.get("deviceName");
        if(dataMap.containsKey("ifSelected")){
            ifSelected = dataMap.get("ifSelected");
        }
        if(ifSelected.equals("1")){
            rightIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.new_door_right_item_forseleceted));
        }else{
            rightIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.new_door_right_item));
            // Overwriting the parameter lets the single lookup below serve both cases.
            selectedImageName = noSelectImageName;
        }
        // getIdentifier resolves the name at runtime and returns 0 when no mipmap of that name
        // exists in that package.
        imageView.setImageResource(mContext.getResources().getIdentifier(selectedImageName, "mipmap", "com.selnono.yunnanuc"));
    }

}
