/*
 * Adapter for the main list of scanned doors and elevators, choosing a row kind per item from
 * "scanName" and "scanName9". "door" is a single row. "lift" is an elevator with more than five
 * known floors, shown as a single row with an arrow. "liftExpande" is an elevator with five or
 * fewer, shown as an inline five-column floor grid from NewDoorLiftGradTwoAdapter. "door-sutong"
 * is a grid of door numbers from NewDoorSutongAdapter. Grid clicks share one mLastClickTime
 * throttle and go to the two listener interfaces. A signal icon is set by comparing scanName9 with
 * xinhMJ or xinhTK.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门和电梯列表适配器
 */

public class NewLiftDoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Map<String, Object>> dataAry;
    private String xinhMJ = "";
    private int xinhMJRssi = -100;
    private String xinhTK = "";
    private int xinhTKRssi = -100;

    private OnShowLiftClickListener onShowLiftClickListener;
    private OnShowSutongClickListener onShowSutongClickListener;

    /**
     * 初始化适配器
     */
    public NewLiftDoAdapter(Context oContext, List<Map<String, Object>> oMyData,
                            String oxinhMJ, int oxinhMJRssi, String oxinhTK, int oxinhTKRssi,
                            OnShowLiftClickListener oOnShowLiftClickListener, OnShowSutongClickListener oOnShowSutongClickListener) {
        mContext = oContext;
        xinhMJ = oxinhMJ;
        xinhMJRssi = oxinhMJRssi;
        xinhTK = oxinhTK;
        xinhTKRssi = oxinhTKRssi;

        mLayoutInflater = LayoutInflater.from(oContext);
        dataAry = oMyData;

        onShowLiftClickListener = oOnShowLiftClickListener;
        onShowSutongClickListener = oOnShowSutongClickListener;
    }

    /**
     * 更新列表数据
     */
    public void updateListview(List<Map<String, Object>> myData, String oxinhMJ, int oxinhMJRssi, String oxinhTK, int oxinhTKRssi) {
        // Replaces the data and the two signal names together, so the icons are recomputed against
        // the new names on the next redraw.
        dataAry = myData;

        xinhMJ = oxinhMJ;
        xinhMJRssi = oxinhMJRssi;
        xinhTK = oxinhTK;
        xinhTKRssi = oxinhTKRssi;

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
        Map<String, Object> elDic = dataAry.get(indexPath);

        String machineName = (String) elDic.get("scanName");
        List<String> liftItemAry = new ArrayList<>();
        // The first 12 characters of scanName are the key passed to gainTotalName and
        // gainLiftKnowAry. Names shorter than 12 characters throw StringIndexOutOfBoundsException.
        String doorName = String.valueOf(machineName.substring(0, 12));
        Map<String, Object> nameResultDic = NewBaseSystemManager.getInstance().gainTotalName(doorName);
        String scanName9 = (String) elDic.get("scanName9");

        String doorType;
        // This check comes first, so an item whose scanName9 has exactly 9 characters is a speed
        // gate even if its scanName contains "QQ".
        if (scanName9.length() == 9) {
            doorType = "door-sutong";

        } else {
            // Characters 7 and 8 of scanName equal to "QQ" mark an elevator; any other pair makes
            // a single door.
            String targetABC = String.valueOf(machineName.substring(7, 9));
            if (targetABC.equals("QQ")) {
                //电梯
                liftItemAry = NewBaseSystemManager.getInstance().gainLiftKnowAry(doorName);
                int liftCount = liftItemAry.size();
                // For example, 6 known floors give "lift" and 5 give "liftExpande". liftItemAry is
                // filled only on this branch and stays empty for doors.
                if (liftCount > 5) {
                    doorType = "lift";
                } else {
                    doorType = "liftExpande";
                }

            } else {
                //1个信号的门
                doorType = "door";
            }
        }

        // convertView is never reused, so every call inflates a new row; this is what allows rows
        // of different layouts to be mixed.
        View cell;

        if (doorType.equals("door") || doorType.equals("lift")) {
            cell = mLayoutInflater.inflate(R.layout.new_door_opentwo_cell, null);

            ViewHolder holder = new ViewHolder();

            holder.doorNameText = cell.findViewById(R.id.cell_content);
            holder.cellIcon = cell.findViewById(R.id.main_icon);
            holder.rightArrow = cell.findViewById(R.id.right_arrwo);
            holder.xinhaoIcon = cell.findViewById(R.id.xinhao_icon);

            if (doorType.equals("lift")) {
                List<String> namelist = (List<String>) nameResultDic.get("itemDoorName");
                String a = namelist.get(0);
                String b = namelist.get(1);
                String c = namelist.get(2);
                // Same title rule as the elevator dialog: entries 0, 1, 2 and 4 are joined, with
                // "号门" in entry 4 turned into "号梯".
                String d = namelist.get(4).replace("号门", "号梯");
                holder.doorNameText.setText(a + b + c + d);

                holder.cellIcon.setImageResource(R.mipmap.shaoussdafdf_lift);

                holder.rightArrow.setVisibility(View.VISIBLE);

            } else {
                String a = (String) nameResultDic.get("totalName");
                holder.doorNameText.setText(a);

                holder.cellIcon.setImageResource(R.mipmap.shaoussdafdf_door);

                holder.rightArrow.setVisibility(View.INVISIBLE);
            }

            // The signal comparison uses scanName9, not scanName.
            showIfXinhao(doorType, holder.xinhaoIcon, scanName9);

        } else if (doorType.equals("liftExpande")) {
            cell = mLayoutInflater.inflate(R.layout.cell_fornewdooropen_forlist2, null);

            ViewHolderTwo holder = new ViewHolderTwo();

            holder.doorNameText = cell.findViewById(R.id.cell_content);
            holder.gridView = cell.findViewById(R.id.grid_view);
            holder.xinhaoIcon = cell.findViewById(R.id.xinhao_icon);

            List<String> namelist = (List<String>) nameResultDic.get("itemDoorName");
            final String a = namelist.get(0);
            String b = namelist.get(1);
            String c = namelist.get(2);
            String d = namelist.get(4).replace("号门", "号梯");
            holder.doorNameText.setText(a + b + c + d);

            showIfXinhao(doorType, holder.xinhaoIcon, scanName9);

            holder.gridView.setNumColumns(5);
            // mContext must be an Activity, or this cast throws ClassCastException.
            final NewDoorLiftGradTwoAdapter newDoorLiftGradTwoAdapter = new NewDoorLiftGradTwoAdapter((Activity) mContext, liftItemAry);
            holder.gridView.setAdapter(newDoorLiftGradTwoAdapter);

            // A final copy is needed because liftItemAry is reassigned above and cannot be
            // captured by the anonymous listener.
            final List<String> finalLiftItemAry = liftItemAry;
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 使用SystemClock.elapsedRealtime()获取手机开机到现在的毫秒数
                    Log.d("TAG", "onItemClick: woeahsjdghif///" + position);
                    long currentClickTime = SystemClock.elapsedRealtime();
                    // 使用系统开机毫秒数做时间戳
                    if (currentClickTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                        mLastClickTime = currentClickTime;
                        if (onShowLiftClickListener != null) {

                            // The position indexes the grid adapter's sorted labels, so this is
                            // the floor text shown in the clicked cell.
                            String levelCount = newDoorLiftGradTwoAdapter.dataAry.get(position);

                            Map<String, Object> dic1 = new HashMap<>();
                            dic1.put("type", "backData");

                            Map<String, Object> dic2 = new HashMap<>();
                            dic2.put("levelCount", levelCount);
                            // riginalName is always the first entry of the unsorted list,
                            // whichever floor was clicked. The floor data sits under "result", and
                            // "index" holds this row's position.
                            dic2.put("riginalName", finalLiftItemAry.get(0));
                            dic1.put("result", dic2);

                            dic1.put("index", indexPath);
                            onShowLiftClickListener.onClick(dic1);
                        }
                    }
                }
            });

        } else {
            cell = mLayoutInflater.inflate(R.layout.cell_fornewdooropen_forlist3, null);

            ViewHolderThree holder = new ViewHolderThree();

            holder.doorNameText = cell.findViewById(R.id.cell_content);
            holder.gridView = cell.findViewById(R.id.grid_view);
            holder.xinhaoIcon = cell.findViewById(R.id.xinhao_icon);

            List<String> namelist = (List<String>) nameResultDic.get("itemDoorName");
            String a = namelist.get(0);
            String b = namelist.get(1);
            String c = namelist.get(2);
            // Speed-gate titles use entries 0 to 2 only and end with "速通门".
            holder.doorNameText.setText(a + b + c + "速通门");

            showIfXinhao(doorType, holder.xinhaoIcon, scanName9);

            holder.gridView.setNumColumns(5);
            // Each map in "menhao" must carry an Integer "menhaoInt" for NewDoorSutongAdapter, and
            // that same map is handed to the listener on click.
            final List<Map<String, Object>> someAry = (List<Map<String, Object>>) elDic.get("menhao");
            NewDoorSutongAdapter aAdapter = new NewDoorSutongAdapter((Activity) mContext, someAry);
            holder.gridView.setAdapter(aAdapter);

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long currentClickTime = SystemClock.elapsedRealtime();
                    // 使用系统开机毫秒数做时间戳
                    if (currentClickTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                        mLastClickTime = currentClickTime;
                        Map<String, Object> sutongDic = someAry.get(position);
                        onShowSutongClickListener.onSutClick(sutongDic);
                    }
                }
            });
        }

        return cell;
    }

    /**
     * Doors and speed gates are checked against xinhMJ, and both elevator kinds against xinhTK.
     * The third argument receives scanName9, and a match shows the yes icon.
     */
    private void showIfXinhao(String doorType, ImageView xinhaoIcon, String machineName) {
        if (doorType.equals("door") || doorType.equals("door-sutong")) {
            if (machineName.equals(xinhMJ)) {
                xinhaoIcon.setImageResource(R.mipmap.sdahiushdj_yes);
            } else {
                xinhaoIcon.setImageResource(R.mipmap.sdahiushdj_no);
            }

        } else {
            if (machineName.equals(xinhTK)) {
                xinhaoIcon.setImageResource(R.mipmap.sdahiushdj_yes);
            } else {
                xinhaoIcon.setImageResource(R.mipmap.sdahiushdj_no);
            }
        }
    }

    /**
     * Starts at 0 and is updated only by accepted grid clicks from both grid kinds.
     */
    private long mLastClickTime = 0;

    private static final long MIN_CLICK_INTERVAL = 1000;

    public interface OnShowLiftClickListener {
        void onClick(Map<String, Object> dic);
    }

    public interface OnShowSutongClickListener {
        void onSutClick(Map<String, Object> dic);
    }

    static class ViewHolder {
        /** 门名字*/
        public TextView doorNameText;
        /** 前面的icon*/
        public ImageView cellIcon;
        /** 后面的箭头*/
        public ImageView rightArrow;
        /** 后面的信号icon*/
        public ImageView xinhaoIcon;
    }

    static class ViewHolderTwo {
        /** 门名字*/
        public TextView doorNameText;
        /** 楼层*/
        public GridView gridView;
        /** 后面的信号icon*/
        public ImageView xinhaoIcon;
    }

    static class ViewHolderThree {
        /** 门名字*/
        public TextView doorNameText;
        /** 楼层*/
        public GridView gridView;
        /** 后面的信号icon*/
        public ImageView xinhaoIcon;
    }

}
