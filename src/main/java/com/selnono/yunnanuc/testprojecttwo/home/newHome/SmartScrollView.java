/*
 * A ScrollView that sorts each scroll position into top, bottom or in between, and calls a
 * registered listener when the view reaches the top or the bottom. Nothing is called in between,
 * and nothing happens when no listener is set.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import android.content.Context;
import android.os.Build;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

    /**
     * The flags start out as "at top". Each scroll change resets them so that at most one of the
     * two is true.
     */
    private boolean isToTop = true;
    private boolean isToBottom = false;

    private ISmartScrollChangedListener mISmartScrollChangedListener;

    public SmartScrollView(Context context) {
        super(context);
    }

    /**
     * 设置ScrollView滚动到边界监听器
     *
     * @param iSmartScrollChangedListener 监听器
     */
    public void setScanScrollChange(ISmartScrollChangedListener iSmartScrollChangedListener){
        this.mISmartScrollChangedListener = iSmartScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        {
            //判断滚动边界
            if (getScrollY() == 0){
                this.isToTop = true;
                this.isToBottom = false;

            }else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(0).getHeight()){
                this.isToBottom = true;
                this.isToTop = false;

            }else
            {
                this.isToTop = false;
                this.isToBottom = false;
            }

            // This runs on each scroll change, so the edge callbacks can fire more than once while
            // the view stays near an edge.
            notifyScrollChangedListeners();
        }
    }

    /**
     * 滚动到边界时，回调对应事件的方法
     *
     */
    private void notifyScrollChangedListeners() {
        if (isToTop) {
            if (mISmartScrollChangedListener != null) {
                mISmartScrollChangedListener.onScrolledToTop();
            }

        } else if (isToBottom) {
            if (mISmartScrollChangedListener != null) {
                mISmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }


    /**
     * 滚动边界监听器
     */
    public interface ISmartScrollChangedListener {

        /**
         * 滚动到底部时调用
         */
        void onScrolledToBottom();

        /**
         * 滚动到顶部时调用
         */
        void onScrolledToTop();
    }

}
