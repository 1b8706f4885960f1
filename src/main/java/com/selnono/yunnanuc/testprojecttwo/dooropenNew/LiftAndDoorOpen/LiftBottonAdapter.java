/*
 * Feeds the floor-button grid inside one lift row, one cell per floor map. Each bind sizes the
 * cell to the per-row height LiftAdapter also uses and writes the floor's levelCount. It then
 * shows selected or plain button art depending on whether the floor's riginalName appears in
 * ZMtoNumUtil's shared selectedLiftAry. updateGrid replaces the list by reference and redraws. The
 * list must not be null whenever getCount runs.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.LiftAndDoorOpen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.ZMtoNumUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.List;
import java.util.Map;

public class LiftBottonAdapter extends BaseAdapter {

    private List<Map<String, Object>> dataList = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public LiftBottonAdapter(Context context, List<Map<String, Object>> data) {
        mContext = context;
        dataList = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateGrid(List<Map<String, Object>> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }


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
        View rowView = convertView;
        if (rowView == null) {
            rowView = mLayoutInflater.inflate(R.layout.lift_gradle_cell, null);
            viewHolder = new ViewHolder();
            viewHolder.selfView = (RelativeLayout) rowView.findViewById(R.id.self_view);
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.back_img);
            viewHolder.levelLabel = (TextView) rowView.findViewById(R.id.level_label);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        //高度自适应
        ViewGroup.LayoutParams ll = viewHolder.selfView.getLayoutParams();

        // kw is the screen width less 56dp and kh a quarter of it. The cell is kh less 10dp tall
        // and the image a square of 72% of kh, so kh = 228 gives a 198px cell and a 164px image.
        int kw = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPxByDp(56, mContext);
        int kh = kw / 4;

        ll.height = kh - ScreenUtil.getPxByDp(10, mContext);
        viewHolder.selfView.setLayoutParams(ll);

        ViewGroup.LayoutParams imgLl = viewHolder.imageView.getLayoutParams();
        imgLl.width = (int) (kh * 0.72);
        imgLl.height = (int) (kh * 0.72);
        viewHolder.imageView.setLayoutParams(imgLl);

        Map<String, Object> dic = dataList.get(position);
        // levelCount must hold a String, or the cast throws.
        viewHolder.levelLabel.setText((String) dic.get("levelCount"));
        if (ifClickButton(dic)) {
            viewHolder.levelLabel.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.imageView.setImageResource(R.mipmap.lift_button_bgcselected);
        } else {
            viewHolder.levelLabel.setTextColor(mContext.getResources().getColor(R.color.gray_text_desc));
            viewHolder.imageView.setImageResource(R.mipmap.lift_button_bgc);
        }


        return rowView;
    }

    //该按钮是否已被选中
    private boolean ifClickButton(Map<String, Object> dic) {
        // Selection state lives in the shared ZMtoNumUtil singleton, so changes there show only
        // after this adapter redraws.
        List<Map<String, Object>> selectedArr = ZMtoNumUtil.getInstance().selectedLiftAry;
        if (selectedArr.size() == 0) {
            return false;
        }
        // Matches by riginalName with a linear scan and stops at the first hit. The cell's
        // riginalName must be non-null, because equals is called on it.
        String riginalName = (String) dic.get("riginalName");
        int index = -1;
        for (int i = 0; i < selectedArr.size(); i++) {
            Map<String, Object> selectItem = selectedArr.get(i);
            String selectName = (String) selectItem.get("riginalName");
            if (riginalName.equals(selectName)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return false;
        }
        return true;
    }


    static class ViewHolder {
        public RelativeLayout selfView;//本身布局
        public ImageView imageView;//icon
        public TextView levelLabel;//layer名称
    }
}
