/*
 * Feeds a grid of attachment thumbnails. Every entry except the last is a Map whose
 * "absolute_path" value Glide loads into the cell. The last slot always shows the add image, with
 * its delete button hidden. Tapping a delete button reports "delete" and the cell position through
 * IonTouchLitener. updateGrid swaps in a new list and redraws.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;

import java.util.List;
import java.util.Map;

public class AnnexGridAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mLayoutInflater;
    /**
     * Entries before the last must be Maps. The final entry is never read; only its slot is used
     * for the add tile.
     */
    private List<Object> dataList = null; // 注意长度因为有加号按钮 需要加一个长度


    /**
     * Receives the "delete" event together with the position of the cell whose delete button was
     * tapped.
     */
    private IonTouchLitener ionTouchLitener = null;
    // 接口回调
    public interface IonTouchLitener {
        void onCallBack(String clickEvent, int position);

    }


    public AnnexGridAdapter(Context mContext, List<Object> dataList, IonTouchLitener ionTouchLitener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.ionTouchLitener = ionTouchLitener;
        mLayoutInflater = LayoutInflater.from(mContext);
        
        
    }


    public void updateGrid(List<Object> dataList) {
        this.dataList = dataList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.annex_item_view,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.annex_img);
            holder.textView = (TextView) convertView.findViewById(R.id.delete_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With two photos plus the trailing slot, the size is 3, so index 2 becomes the add tile
        // and indices 0 and 1 load their paths.
        if(position == dataList.size()-1) {
            // 最后一个显示增加按钮
            holder.textView.setVisibility(View.INVISIBLE);
            Glide.with(mContext).load(R.mipmap.annex_add_img).into(holder.imageView);


        } else {
            Map annexITem = (Map) dataList.get(position);
            Glide.with(mContext).load(annexITem.get("absolute_path")).into(holder.imageView);
            holder.textView.setVisibility(View.VISIBLE);
        }
        // Index 4 keeps its place in the grid but is hidden. Both branches set visibility because
        // a recycled view may still carry the other state.
        if (position == 4) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind, so a recycled cell reports its current position
        // rather than the one it was first made for.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ionTouchLitener.onCallBack("delete",position);
            }
        });

        return convertView;
    }


    static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
