/*
 * Drives an auto-scrolling image carousel. addBannerView stores the context, pager, image URLs and
 * dot container, installs a LooperPagerAdapter, and registers itself as the pager's touch and
 * page-change listener. When the pager is attached to a window, a self-reposting task advances one
 * page every 3000 ms unless a finger is down; detaching removes that task. Page selections reduce
 * the virtual position modulo the image count into currentIndex, which a tap on the pager reports
 * to the registered IOnClickListener. addBannerView must run before the pager is attached, because
 * the attach callback posts through the handler created there.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerViewManager implements MyViewPager.OnViewPagerTouchListener, ViewPager.OnPageChangeListener {

    private MyViewPager myLoopPager;
    private LinearLayoutCompat mPointContainer;
    private Context mContext;
    /**
     * Real image index of the selected page, from 0 to size-1, set in onPageSelected and passed to
     * the click listener on a tap.
     */
    private int currentIndex = 0;
    /**
     * addBannerView replaces this with the caller's own list, and the adapter keeps the same
     * reference.
     */
    public List<String> sPics = new ArrayList<>();

    public void addBannerView(Context context, MyViewPager myViewPager, List<String> mDatas, LinearLayoutCompat pointContainer) {
        this.mContext = context;
        this.myLoopPager = myViewPager;
        this.mPointContainer = pointContainer;
        this.sPics = mDatas;
        initView();
        // The handler is created after initView; onAttachedToWindow posts through it, so it must
        // exist before attachment.
        mHandler = new Handler();

    }


    private Handler mHandler;

    public void setClickAction(IOnClickListener iOnClickListener) {
        this.iOnClickListener = iOnClickListener;
    }

    public interface IOnClickListener {
        void onClicked(int index);
    }

    public IOnClickListener iOnClickListener;
    private LooperPagerAdapter mLooperPagerAdapter;

    @Override
    public void onAttachedToWindow() {
        // One post starts the cycle, because the task reposts itself; removeCallbacks stops it on
        // detach.
        mHandler.post(mLooperTask);
    }

    @Override
    public void onDetachedFromWindow() {
        mHandler.removeCallbacks(mLooperTask);
    }

    /**
     * The pager sets this to true on ACTION_DOWN and to false on ACTION_UP or ACTION_CANCEL.
     */
    private boolean mIsTouch = false;
    private Runnable mLooperTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsTouch) {
                int currentItem = myLoopPager.getCurrentItem();
                Log.d("TAG", "run: sdagsd" + myLoopPager.getCurrentItem());
                myLoopPager.setCurrentItem(currentItem + 1, true);
            }

            // The task reschedules itself even while touched, so auto-advance resumes at most 3000
            // ms after release.
            mHandler.postDelayed(this, 3000);

        }
    };

    private void initView() {
        mLooperPagerAdapter = new LooperPagerAdapter();
        mLooperPagerAdapter.setData(sPics, mContext);
        myLoopPager.setAdapter(mLooperPagerAdapter);
        myLoopPager.setOnViewPagerTouchListener(this);//监听是否滑动
        myLoopPager.addOnPageChangeListener(this);

        myLoopPager.setScrollDuration(500);


        Log.d("TAG", "run: sdagsd" + myLoopPager.getCurrentItem());
        // The pager starts at size*100. For example, 3 images give page 300, which maps to image 0
        // (300 % 3 = 0) and leaves 300 pages for swiping backwards; an empty list gives 0.
        myLoopPager.setCurrentItem(mLooperPagerAdapter.getDataRealSize() * 100, false);
        ViewGroup.LayoutParams params = myLoopPager.getLayoutParams();
        // Example: a screen width of 1080 and getPxByDp(32) returning 96 give (1080 - 96) * 0.44 =
        // 432.96, which is stored as 432.
        params.height = (int) ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPxByDp(32, mContext))*0.44);
        myLoopPager.setLayoutParams(params);
        myLoopPager.setClipToOutline(true);
        // The pager's key string is ignored; the index forwarded is currentIndex from the last
        // page selection.
        myLoopPager.clickBackListener(new MyViewPager.IOnClickListener() {
            @Override
            public void onClicked(String key) {
                Log.d("TAG", "onClicked: sdahgosugh"+currentIndex);
                if (iOnClickListener != null) {
                    iOnClickListener.onClicked(currentIndex);
                }

            }
        });

    }

    /**
     * Adds one 40x40 px view per image to the dot container, each with a 20 px left margin.
     */
    private void insertPoint() {

        for (int i = 0; i < sPics.size(); i++) {

            View v = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);//40代表小圆点的大小
            params.leftMargin = 20;//每个小圆点间的间隔
            v.setLayoutParams(params);
            mPointContainer.addView(v);
        }

    }

    @Override
    public void onPagerTouch(boolean isTouch) {
        mIsTouch = isTouch;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int realPosition;
        // This check avoids a modulo by zero when there are no images.
        if (mLooperPagerAdapter.getDataRealSize() != 0) {
            realPosition = position % mLooperPagerAdapter.getDataRealSize();  //2%3=2 ,3%3=0 ,4%3=1
        } else {
            realPosition = 0;
        }
        setSelectPoint(realPosition);
        currentIndex = realPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void setSelectPoint(int realPosition) {
        int count = this.mPointContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = mPointContainer.getChildAt(i);

        }

    }

}
