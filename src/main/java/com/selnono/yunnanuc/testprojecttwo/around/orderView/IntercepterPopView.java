/*
 * Runs one full-screen loading popup at a time through a lazily created singleton. showLoadingView
 * stores the calling activity and listener, sizes a spinner and a cover box from the screen width,
 * shows the popup and starts an endless rotation. closeAction dismisses it, which reports
 * "dismiss" to the listener passed at show time. Once the popup's view leaves its window, the
 * stored references are cleared, but only if no newer popup has replaced it.
 */
package com.selnono.yunnanuc.testprojecttwo.around.orderView;

import android.app.Activity;
import android.view.Gravity;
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
 * State fields belong to whichever popup was shown last and are shared by every caller, since
 * there is a single instance.
 */
public class IntercepterPopView {
    private Activity activity;
    private PopupWindow mPop;
    private ImageView animateView;
    private RelativeLayout coverView;
    private IOnDismissListener iOnDismissListener;
    private IntercepterPopView(){}

    /**
     * Holder is only loaded when getInstance is first called, so the instance is created lazily
     * and class loading makes that creation thread-safe.
     */
    private static final class Holder{
        private static final IntercepterPopView INSTANCE = new IntercepterPopView();
    }

    public static IntercepterPopView getInstance(){
        return Holder.INSTANCE;
    }

    public void showLoadingView(Activity _activity, View view,final IOnDismissListener iOnDismissListener){
        this.activity = _activity;
        this.iOnDismissListener = iOnDismissListener;
        int widthScreen = ScreenUtil.getScreenWidth(_activity);
        int heightScreen = ScreenUtil.getScreenHeight(_activity);
        int extraHeight = ScreenUtil.getBottomStatusHeight(_activity);
        View contentPop = _activity.getLayoutInflater().inflate(R.layout.view_intercepter_dialog, null);
        animateView = contentPop.findViewById(R.id.progress_image);
        coverView = contentPop.findViewById(R.id.cover_view);
        ViewGroup.LayoutParams layoutParams = animateView.getLayoutParams();
        // The spinner width is an eighth of the screen width, e.g. 1080 px gives 135 px.
        layoutParams.width = (int) (0.5*widthScreen*0.25);
        animateView.setLayoutParams(layoutParams);

        // The height adds the bottom bar height so the popup also covers the navigation bar area.
        mPop = new PopupWindow(contentPop,widthScreen,heightScreen+extraHeight);
        ViewGroup.LayoutParams layoutParamsTwo = coverView.getLayoutParams();
        // On a 1080 px screen the cover box is 270 px wide and 297 px tall (1.1 times its width).
        layoutParamsTwo.width = (int) (widthScreen*0.25);
        layoutParamsTwo.height = (int) (1.1*widthScreen*0.25);
        coverView.setLayoutParams(layoutParamsTwo);

        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        // Consumes every key event that reaches the popup's content view.
        contentPop.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Captures this popup so that, if showLoadingView runs again before the old window
        // detaches, the old detach does not clear the newer popup's references.
        final PopupWindow pop = mPop;
        contentPop.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drop screen references once this popup's window is gone.
                if (mPop == pop) {
                    activity = null;
                    mPop = null;
                    animateView = null;
                    coverView = null;
                    IntercepterPopView.this.iOnDismissListener = null;
                }
            }
        });
        // The anchor view only supplies the window token; with no gravity and zero offsets the
        // popup is placed at the top-left.
        mPop.showAtLocation(view, Gravity.NO_GRAVITY,0,0);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This reads the captured method parameter, not the field, so it still works after
                // the detach handler has nulled the field.
                iOnDismissListener.onDismiss("dismiss");
            }
        });
        addAnimate();
    }

    /**
     * Does nothing when no popup is stored, for example before the first show or after detach has
     * cleared it.
     */
    public void closeAction(){
        if(mPop != null){
            mPop.dismiss();
        }
    }

    /**
     * Spins the spinner a full turn around its centre once per second, linearly and without end;
     * setAnimation makes the rotation begin the next time the view is drawn.
     */
    private void addAnimate(){
        RotateAnimation rotate = new RotateAnimation(0f,+360f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(1000);
        rotate.setFillAfter(true);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);  //设置重复次数
        animateView.setAnimation(rotate);
    }

    public IntercepterPopView init(){
        return this;
    }

    public interface IOnDismissListener{
        void onDismiss(String msg);
    }
}
