/*
 * Supplies carousel pages as an endless sequence. With a non-empty list, getCount reports
 * Integer.MAX_VALUE and instantiateItem maps each virtual position back to an image by modulo.
 * Each page is a new ImageView that Glide loads with a placeholder; it is added to the container,
 * and destroyItem removes it again. isViewFromObject works because the page object returned is
 * that view itself. setData must be called before pages are requested, because mPics starts null.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;

import java.util.List;

public class LooperPagerAdapter extends PagerAdapter {

    private  Context  mcontext;
    private List<String> mPics=null;

    @Override
    public int getCount() {
        // an empty list would make instantiateItem divide by zero
        if (mPics != null && !mPics.isEmpty()) {
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // For example, position 302 with 3 URLs loads index 2.
        int realPosition = position % mPics.size();

        ImageView view=new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // The image stretches to fill the page, because FIT_XY is set above.
        Glide.with(mcontext).load(mPics.get(realPosition)).placeholder(R.mipmap.newhome_loading_img).into(view);
        container.addView(view);

        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        View view =(View)   object;

        container.removeView(view);

    }

    public void setData(List <String> data,Context context) {
        mPics = data;
        mcontext=context;
    }

    /**
     * Returns 0 for a null list; BannerViewManager relies on this to skip its modulo.
     */
    public int getDataRealSize() {
        //真实的数据个数
        if (mPics != null) {
            return mPics.size();
        } else {
            return 0;
        }
    }
}
