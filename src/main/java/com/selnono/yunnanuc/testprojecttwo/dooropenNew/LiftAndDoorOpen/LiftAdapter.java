/*
 * Lists lifts, one row each, and every row embeds a four-column grid of floor buttons driven by a
 * LiftBottonAdapter kept in the row's ViewHolder. For each row, getView builds the title from the
 * lift's itemDoorName segments and hands containLevels to the inner adapter. It then sizes the
 * grid to fit all its rows and styles the row from the signal bucket rssiIndex. A tap on a floor
 * passes that floor's map, with the lift's rssi copied in, to the IonWhichToSelected callback
 * given to the constructor. updataList swaps the whole list and redraws.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.LiftAndDoorOpen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiftAdapter extends BaseAdapter {

    private List<Map<String, Object>> dataAry;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private IonWhichToSelected ionWhichToSelected;

    public LiftAdapter(Context context, List<Map<String, Object>> data, IonWhichToSelected inputionWhichToSelected) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        dataAry = data;
        ionWhichToSelected = inputionWhichToSelected;
    }

    public void updataList(List<Map<String, Object>> data) {
        dataAry = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // Final so the click listener set below captures the map this row is bound to now.
        final Map<String, Object> dic = dataAry.get(position);
        if (rowView == null) {

            rowView = mLayoutInflater.inflate(R.layout.lift_out_cell, null);
            viewHolder = new ViewHolder();
            //init view
            viewHolder.gridView = (GridView) rowView.findViewById(R.id.botton_view);
            viewHolder.cellTitle = (TextView) rowView.findViewById(R.id.lift_cell_title);
            viewHolder.xinhaoIcon = (ImageView) rowView.findViewById(R.id.xinhao_img);
            viewHolder.xinhaoLabel = (TextView) rowView.findViewById(R.id.xinhao_label);
            viewHolder.cellBackView = (RelativeLayout) rowView.findViewById(R.id.back_view);
            viewHolder.testXinHaoLabel = (TextView) rowView.findViewById(R.id.xinhao_text);

            // The inner adapter starts with an empty list and gets the real floors through
            // updateGrid on every bind, the first included.
            viewHolder.gridView.setNumColumns(4);
            //cell data List
            List<Map<String, Object>> levels = new ArrayList<>();
            viewHolder.liftBottonAdapter = new LiftBottonAdapter(mContext, levels);
            viewHolder.gridView.setAdapter(viewHolder.liftBottonAdapter);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        //标题
        viewHolder.cellTitle.setText(releaseLiftName(dic));
        viewHolder.liftBottonAdapter.updateGrid((List<Map<String, Object>>) dic.get("containLevels"));
        //高度自适应
        ViewGroup.LayoutParams ll = viewHolder.gridView.getLayoutParams();
        // Grid height repeats the cell height LiftBottonAdapter uses. For example, a 1080px screen
        // at density 3 gives kw = 1080 - 168 = 912 and kh = 228. Each row is then 228 - 30 =
        // 198px, so six floors need two rows and a height of 396px.
        int kw = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPxByDp(56, mContext);
        int kh = kw / 4;
        ll.height = (kh - ScreenUtil.getPxByDp(10, mContext)) * backLines((List<Map<String, Object>>) dic.get("containLevels"));
        viewHolder.gridView.setLayoutParams(ll);
        //信号 ui
        int rssiIndex = 0;
        // The value must be stored as an Integer for the cast. Anything above 2 is clamped to 3,
        // and a missing key is also treated as 3, the no-signal style.
        if (dic.containsKey("rssiIndex")) {
            rssiIndex = (int) dic.get("rssiIndex");
            if (rssiIndex > 2) {
                rssiIndex = 3;
            }
            viewHolder.testXinHaoLabel.setText("");
        } else {
            rssiIndex = 3;
            viewHolder.testXinHaoLabel.setText("");
        }
        // Buckets 0 to 3 run from nearest to none, fading the background from alpha 1.0 to 0.4. A
        // negative index matches no branch and keeps the recycled row's styling.
        if (rssiIndex == 0) {//信号最强
            viewHolder.cellBackView.setAlpha(1.0f);
            viewHolder.cellBackView.setBackgroundResource(R.drawable.lift_outcellbgc_1);
            viewHolder.xinhaoLabel.setText("距离最近");
            viewHolder.xinhaoIcon.setImageResource(R.mipmap.xinhao_level_1);
        } else if (rssiIndex == 1) {
            viewHolder.cellBackView.setAlpha(1.0f);
            viewHolder.cellBackView.setBackgroundResource(R.drawable.lift_outcellbgc_2);
            viewHolder.xinhaoLabel.setText("信号一般");
            viewHolder.xinhaoIcon.setImageResource(R.mipmap.xinhao_level_2);
        } else if (rssiIndex == 2) {
            viewHolder.cellBackView.setAlpha(0.8f);
            viewHolder.cellBackView.setBackgroundResource(R.drawable.lift_outcellbgc);
            viewHolder.xinhaoLabel.setText("信号弱请忽略");
            viewHolder.xinhaoIcon.setImageResource(R.mipmap.xinhao_level_3);
        } else if (rssiIndex == 3) {
            viewHolder.cellBackView.setAlpha(0.4f);
            viewHolder.cellBackView.setBackgroundResource(R.drawable.lift_outcellbgc);
            viewHolder.xinhaoLabel.setText("无信号");
            viewHolder.xinhaoIcon.setImageResource(R.mipmap.xinhao_level_4);
        }
        //选择逻辑
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("TAG", "onItemClick: woasdjkhgfjkd///" + JSON.toJSONString(dic));
                List<Map<String, Object>> key = (List<Map<String, Object>>) dic.get("containLevels");
                Map<String, Object> item = key.get(position);

                // Writes rssi into the floor map itself, so the change stays in the shared
                // containLevels data.
                if (dic.containsKey("rssi")) {
                    item.put("rssi", dic.get("rssi"));
                }
                ionWhichToSelected.onResult(item);
            }
        });
        return rowView;
    }

    //拼接电梯名称，跳过楼、层及以0开头的部分
    private String releaseLiftName(Map<String, Object> dic) {
        String liftName = "";
        List<String> itemNames = (List<String>) dic.get("itemDoorName");
        // Example: segments A区, 02, 3楼, 5层, 1号梯 give the title A区1号梯.
        for (int i = 0; i < itemNames.size(); i++) {
            String name = itemNames.get(i);
            // Each segment must be non-empty, since its first character is read before any check.
            String tagOne = String.valueOf(name.charAt(0));
            if (!name.contains("楼") && !name.contains("层") && !tagOne.equals("0")) {
                liftName += name;
            }
        }
        return liftName;
    }

    //几行
    private int backLines(List<Map<String, Object>> arr) {
        int h = 0;
        // Rounds up to whole rows of four. Five floors give 1 + 1 = 2, eight give 2, and an empty
        // list gives 0 and so a zero-height grid.
        if (arr.size() % 4 != 0) {
            h = 1;
        }
        return arr.size() / 4 + h;
    }


    /**
     * Receives the tapped floor's map, which includes rssi when the lift row carried one.
     */
    public interface IonWhichToSelected {
        void onResult(Map<String, Object> dic);
    }

    /**
     * Caches one lift row's views together with its inner floor adapter, which stays with the row
     * when it is recycled.
     */
    static class ViewHolder {
        public TextView cellTitle;//标题
        public GridView gridView;
        public TextView xinhaoLabel;//信号
        public ImageView xinhaoIcon;//图标
        public RelativeLayout cellBackView;//自适应高度的背景 信号
        public LiftBottonAdapter liftBottonAdapter;//底部的选择层数

        public TextView testXinHaoLabel;
    }

}
