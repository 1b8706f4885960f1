/*
 * Shows one full-screen loading popup at a time with a centered spinning image, through a lazily
 * created singleton. A new showLoadingView call first dismisses any popup still showing, which
 * notifies the previous caller's listener. The dismiss handler clears all held views and the
 * activity, and then reports "dismiss" to the listener passed to that call. closeAction is the way
 * to close the popup from code.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.histroyConversationView;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

/**
 * Process-wide full-screen loading overlay with a spinning image. It keeps the activity and
 * listener from the last showLoadingView call until the overlay is dismissed.
 */
public class IntercepterPopView {
    private Activity activity;
    private IOnDismissListener iOnDismissListener;
    private ImageView animateView;
    private RelativeLayout coverView;
    private PopupWindow mPop;

    private IntercepterPopView() {
    }

    /**
     * The holder class is initialized on first use of getInstance, which gives a lazy singleton
     * without locking.
     */
    private static final class Holder {
        private static final IntercepterPopView INSTANCE = new IntercepterPopView();
    }

    public static IntercepterPopView getInstance() {
        return Holder.INSTANCE;
    }

    public void showLoadingView(Activity act, View view, IOnDismissListener iListener) {
        if (mPop != null) {
            mPop.dismiss();
        }
        this.activity = act;
        this.iOnDismissListener = iListener;

        int sWidth = ScreenUtil.getScreenWidth(activity);
        int sHeight = ScreenUtil.getScreenHeight(activity);
        int hei = ScreenUtil.getBottomStatusHeight(activity);

        View contentView = activity.getLayoutInflater().inflate(R.layout.view_intercepter_dialog, null);
        animateView = (ImageView) contentView.findViewById(R.id.progress_image);
        coverView = (RelativeLayout) contentView.findViewById(R.id.cover_view);

        ViewGroup.LayoutParams ivLp = animateView.getLayoutParams();
        // The spinner is an eighth of the screen width, so a 1080px screen gives 135px.
        ivLp.width = (int) (sWidth * 0.25 * 0.5);
        animateView.setLayoutParams(ivLp);

        // The popup spans the full screen height plus the bottom bar height, so it also covers
        // that area.
        mPop = new PopupWindow(contentView, sWidth, sHeight + hei);

        ViewGroup.LayoutParams covLp = coverView.getLayoutParams();
        covLp.width = (int) (sWidth * 0.25);
        // The cover box is a quarter of the screen width, with a height 1.1 times that: 270 by 297
        // px on a 1080px screen.
        covLp.height = (int) (sWidth * 0.25 * 1.1);
        coverView.setLayoutParams(covLp);

        mPop.setOutsideTouchable(true);
        // Focus lets the popup receive key events, and the key listener below swallows all of
        // them, including Back.
        mPop.setFocusable(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        mPop.showAtLocation(view, 0, 0, 0);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity = null;
                iOnDismissListener = null;
                animateView = null;
                coverView = null;
                mPop = null;
                // Calls the listener captured from this call, not the field, since the field has
                // just been cleared.
                iListener.onDismiss("dismiss");
            }
        });
        addAnimate();
    }

    public void closeAction() {
        // Does nothing when no overlay is shown, since mPop is null then.
        if (mPop != null) {
            mPop.dismiss();
        }
    }

    public IntercepterPopView init() {
        return this;
    }

    private void addAnimate() {
        // Turns a full circle around the image's center once per second, linearly and without end.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        animateView.setAnimation(rotateAnimation);
    }

    public interface IOnDismissListener {
        public void onDismiss(String isOrnot);
    }
}
