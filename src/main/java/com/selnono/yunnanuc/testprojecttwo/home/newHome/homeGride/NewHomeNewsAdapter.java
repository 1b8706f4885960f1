/*
 * Feeds a list with home-page cards, one row per key in the key list. Each key names a section
 * ("news", "activitys" or "groupbuys") inside the nested map passed to updateList. getView reuses
 * rows through a ViewHolder kept as the row tag, resets every optional view to visible, then hides
 * and fills views for that section from the first entry of its "data" list. getSigleH then sets
 * the row height explicitly, using sizes worked out in the constructor and the line count of the
 * content text.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome.homeGride;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.List;
import java.util.Map;

public class NewHomeNewsAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Height of the top image in pixels: 0.56 of the screen width minus getPxByDp(32). For
     * example, a 1080-wide screen where getPxByDp(32) gives 96 yields (1080-96)*0.56 = 551.04.
     */
    private double imageH;
    /**
     * Height shared by every section's row: the image height plus getPxByDp(10). getSigleH adds
     * the text heights on top of it.
     */
    private double sameH;
    private List<String> strAry;
    private Map<String, Object> dataDic;
    /**
     * Width passed to getTextViewLines to count how many lines the content text wraps to.
     */
    private double textContentW;
    public NewHomeNewsAdapter(Context context, List<String> strAry) {
        this.strAry = strAry;
        // Empties the caller's list, which the adapter keeps by reference, so getCount is 0 and no
        // row is built until updateList supplies keys and data.
        strAry.removeAll(strAry);
        this.mContext = context;
        this.mLayoutInflater =  LayoutInflater.from(context);

        double screenW = ScreenUtil.getScreenWidth(mContext);
        this.imageH = (screenW - ScreenUtil.getPxByDp(32.0f, mContext)) * 0.56;
        this.textContentW = screenW - ScreenUtil.getPxByDp(40.0f, mContext);
        this.sameH =  ScreenUtil.getPxByDp(10.0f, this.mContext) + imageH;


    }
    /**
     * Replaces both the section keys and the data map, then redraws. Every key in the list must
     * map in dataDic to a map whose "data" list has at least one map entry, because getView reads
     * index 0 without checks.
     */
    public void updateList(List<String> strAry, Map<String, Object> dataDic) {
        this.strAry = strAry;
        this.dataDic = dataDic;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strAry.size();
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
        ViewHolder holder;
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if(convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.newhome_news_cell, null);
            holder = new ViewHolder();
            holder.topImageView = convertView.findViewById(R.id.cell_bound);

            holder.avatarOne = convertView.findViewById(R.id.news_avatar_one);
            holder.avatarTwo = convertView.findViewById(R.id.news_avatar_two);
            holder.avatarThree = convertView.findViewById(R.id.news_avatar_three);

            holder.contentText = convertView.findViewById(R.id.cell_content);
            holder.leftText = convertView.findViewById(R.id.cell_lefttext);
            holder.rightText = convertView.findViewById(R.id.cell_righttext);

            holder.bottomView = convertView.findViewById(R.id.bottom_view);
            holder.selfItem = convertView.findViewById(R.id.cell_backview);
            holder.titleText = convertView.findViewById(R.id.cell_title);

            holder.newsNumbers = convertView.findViewById(R.id.news_numbers);
            holder.moreBt = convertView.findViewById(R.id.content_more_bt);
            holder.rightArrow = convertView.findViewById(R.id.right_arrow_useless);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Restores every optional view to visible first, because a recycled row may come from a
        // section that hid some of them. Each branch below then hides what its section lacks.
        holder.bottomView.setVisibility(View.VISIBLE);
        holder.leftText.setVisibility(View.VISIBLE);
        holder.rightText.setVisibility(View.VISIBLE);
        holder.avatarOne.setVisibility(View.VISIBLE);
        holder.avatarTwo.setVisibility(View.VISIBLE);
        holder.avatarThree.setVisibility(View.VISIBLE);
        holder.newsNumbers.setVisibility(View.VISIBLE);
        holder.moreBt.setVisibility(View.VISIBLE);
        holder.rightArrow.setVisibility(View.VISIBLE);


        // Clips the card and its image to their outlines, so a shaped background also trims the
        // picture.
        holder.selfItem.setClipToOutline(true);
        holder.topImageView.setClipToOutline(true);
        Log.d("TAG", "getView: syaoignslajkg"+this.dataDic.toString());
        // Only the three keys below fill the row. Any other key leaves the texts and images as the
        // recycled row had them, and getSigleH gives it height 0.
        String keyStr = this.strAry.get(position);
        if (keyStr.equals("news")){
            holder.leftText.setVisibility(View.GONE);
            holder.titleText.setText("社区新闻");
            // Only the first item of the section's "data" list is shown; the casts throw if the
            // nested structure differs.
            Map contentDic = (Map)((List)((Map)dataDic.get("news")).get("data")).get(0);
            Glide.with(mContext).load(contentDic.get("bound")).placeholder(R.mipmap.newhome_loading_img).into(holder.topImageView);
            Map<String,Object> thumbs = (Map)contentDic.get("thumbs");
            List<String> imgAry = (List<String>)thumbs.get("avatar");

            // Shows up to two avatars. Loading null when one is missing replaces any image the
            // recycled view still held. avatarThree stays visible but is never loaded.
            if (imgAry.size() > 0){
                Glide.with(mContext).load(imgAry.get(0)).into(holder.avatarOne);
            }else {
                Glide.with(mContext).load((String) null).into(holder.avatarOne);
            }
            if (imgAry.size() > 1){
                Glide.with(mContext).load(imgAry.get(1)).into(holder.avatarTwo);
            }else {
                Glide.with(mContext).load((String) null).into(holder.avatarTwo);
            }
            // The pnum, content and showtime values are cast to String, so they must be strings or
            // null.
            holder.newsNumbers.setText((String)thumbs.get("pnum"));
            holder.contentText.setText((String)contentDic.get("content"));
            holder.rightText.setText((String)contentDic.get("showtime"));
        }else if (keyStr.equals("activitys")){
            holder.avatarOne.setVisibility(View.GONE);
            holder.avatarTwo.setVisibility(View.GONE);
            holder.avatarThree.setVisibility(View.GONE);
            holder.newsNumbers.setVisibility(View.GONE);

            holder.titleText.setText("活动投票");
            Map contentDic = (Map)((List)((Map)dataDic.get("activitys")).get("data")).get(0);
            Glide.with(mContext).load(contentDic.get("bound")).placeholder(R.mipmap.newhome_loading_img).into(holder.topImageView);
            holder.contentText.setText((String)contentDic.get("content"));
            // Activity rows use both footer texts: the end time on the left and the participant
            // count on the right.
            holder.leftText.setText((String)contentDic.get("endtime"));
            holder.rightText.setText((String)contentDic.get("joinPersons"));
        }else if (keyStr.equals("groupbuys")){
            holder.avatarOne.setVisibility(View.GONE);
            holder.avatarTwo.setVisibility(View.GONE);
            holder.avatarThree.setVisibility(View.GONE);

            // Group-buy rows hide the whole footer, which matches the smallest footer allowance
            // getSigleH adds for this key.
            holder.bottomView.setVisibility(View.GONE);
            holder.newsNumbers.setVisibility(View.GONE);
            holder.moreBt.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.GONE);

            holder.titleText.setText("社区团购");
            Map contentDic = (Map)((List)((Map)dataDic.get("groupbuys")).get("data")).get(0);
            Glide.with(mContext).load(contentDic.get("bound")).placeholder(R.mipmap.newhome_loading_img).into(holder.topImageView);
            holder.contentText.setText((String)contentDic.get("content"));
        }
        // Runs after the text is set, because the line count is measured from the content just
        // assigned.
        getSigleH(holder.selfItem, holder.contentText, holder.topImageView, keyStr);
        return convertView;
    }

    /**
     * Sets the row height to a text allowance plus sameH plus a footer allowance that depends on
     * the section, and fixes the image height to imageH.
     */
    private void getSigleH(View view, TextView lab, ImageView image, String alowKey){
        int linesCount = ScreenUtil.getTextViewLines(lab, (int)this.textContentW);
        Log.d("TAG", "getView: sdajhgl" + linesCount);
        // More than one line reserves getPxByDp(40), otherwise getPxByDp(20). Texts longer than
        // two lines get no further room.
        int textH1 = linesCount > 1 ? ScreenUtil.getPxByDp(40, mContext) : ScreenUtil.getPxByDp(20, mContext) ;;
        int textH2;
        int viewH;

        if (alowKey.equals("news")){
            textH2 = ScreenUtil.getPxByDp((float)56, mContext);
            // For a one-line news row, with getPxByDp multiplying by 3 and imageH at 551.04: 60 +
            // (30 + 551.04) + 168 = 809.04, truncated to 809.
            viewH = (int)(textH1 + this.sameH + textH2);

        }else if(alowKey.equals("activitys")){
            textH2 = ScreenUtil.getPxByDp((float)50, mContext);
            viewH = (int)(textH1 + this.sameH + textH2);

        }else if(alowKey.equals("groupbuys")){
            textH2 = ScreenUtil.getPxByDp((float)15, mContext);
            viewH = (int)(textH1 + this.sameH + textH2);

        }else {
            // Unknown keys collapse the row to zero height.
            viewH = 0;
        }
        // Edits the existing LayoutParams in place. selfItem and topImageView are children inside
        // the inflated row, so they carry params from the layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = viewH;
        view.setLayoutParams(params);

        ViewGroup.LayoutParams imageParams = image.getLayoutParams();
        imageParams.height = (int)this.imageH;
        image.setLayoutParams(imageParams);
    }


    /**
     * Cache of the row's child views, stored as the row tag so findViewById runs once per inflated
     * row.
     */
    static class ViewHolder{
        public ImageView topImageView;
        public TextView contentText;
        public TextView titleText;

        public ImageView avatarOne;
        public ImageView avatarTwo;
        public ImageView avatarThree;

        public TextView newsNumbers;
        public TextView moreBt;

        public TextView leftText;
        public TextView rightText;
        public ImageView rightArrow;

        public RelativeLayout selfItem;
        public RelativeLayout bottomView;
    }
}
