/*
 * getView inflates newhome_middle_cell only when no recycled view is given. It keeps the cell's
 * three views in a ViewHolder tag, so recycled cells skip findViewById. Each call reads the tile
 * map at that position and looks up the local icon by name among the app's mipmaps. It then either
 * shows that icon or uses it as Glide's placeholder while the URL loads. updateGrid swaps the list
 * and redraws.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome.homeGride;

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

/**
 * The home page's grid of tiles (four to a row). Each item is a tile map: "content" is the label,
 * "localIconName" the name of the local mipmap and "bound" an icon URL ("" for the local icon
 * alone, as on the top tiles). The "联系物业" tile (home_middle_servce) carries the count of unread
 * service messages.
 */
public class MiddleGrideAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Object> items;
    /**
     * Set only by the constructor, so a changed count needs a new adapter.
     */
    private int noReadCount;

    public MiddleGrideAdapter(Context context, List<Object> items, int noReadCount) {
        this.mContext = context;
        this.items = items;
        this.noReadCount = noReadCount;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateGrid(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.newhome_middle_cell, parent, false);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.middle_cell_icon);
            holder.titleView = convertView.findViewById(R.id.middle_cell_title);
            holder.countView = convertView.findViewById(R.id.middle_cell_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast is unchecked; every item must be a map holding the keys the class comment
        // names.
        Map<String, Object> item = (Map<String, Object>) items.get(position);
        String iconName = (String) item.get("localIconName");
        // getIdentifier returns 0 when no mipmap has that name; the package is given literally
        // rather than taken from the context.
        int resID = mContext.getResources().getIdentifier(iconName, "mipmap", "com.selnono.yunnanuc");
        holder.titleView.setText((String) item.get("content"));
        // The local icon is shown directly only when bound is the empty string.
        if (item.get("bound").equals("")) {
            holder.iconView.setImageResource(resID);
        } else {
            Glide.with(mContext)
                    .load((String) item.get("bound"))
                    .placeholder(resID)
                    .into(holder.iconView);
        }
        // Every branch sets the badge's visibility, because a recycled cell may still show the
        // badge of its previous tile. INVISIBLE keeps the badge's space in the layout.
        if ("home_middle_servce".equals(iconName) && noReadCount > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(noReadCount));
        } else {
            holder.countView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView countView;
    }
}
