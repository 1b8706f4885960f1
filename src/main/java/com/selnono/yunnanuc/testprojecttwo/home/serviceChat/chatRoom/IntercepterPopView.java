/*
 * Shows a full-screen popup with a spinning progress image that blocks touches and key presses
 * until it is dismissed, then reports the dismissal through a callback. The single shared instance
 * comes from getInstance. showLoadingView inflates and sizes the views from the screen width,
 * shows the popup, wires the dismiss callback and starts the rotation. The popup, activity and
 * listener are fields of that shared instance, so each show replaces the previous ones and
 * closeAction acts on the latest popup.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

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

public class IntercepterPopView {

    private PopupWindow mPop;
    private Activity activity;
    private IOnDismissListener iOnDismissListener;
    private ImageView animateView;
    private RelativeLayout coverView;

    public interface IOnDismissListener {
        void onDismiss(String action);
    }

    private IntercepterPopView() {

    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily, and
     * JVM class initialization makes that creation happen once.
     */
    private static final class Holder {

        private static final IntercepterPopView INSTANCE = new IntercepterPopView();
    }

    public static IntercepterPopView getInstance() {
        return Holder.INSTANCE;
    }

    //展示全屏加载遮罩
    public void showLoadingView(Activity activity, View view, final IOnDismissListener iOnDismissListener) {
        this.activity = activity;
        this.iOnDismissListener = iOnDismissListener;

        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        int bottomStatusHeight = ScreenUtil.getBottomStatusHeight(activity);

        View contentView = activity.getLayoutInflater().inflate(R.layout.view_intercepter_dialog, null);
        animateView = ((ImageView) contentView.findViewById(R.id.progress_image));
        coverView = ((RelativeLayout) contentView.findViewById(R.id.cover_view));
        ViewGroup.LayoutParams lpAnimate = animateView.getLayoutParams();
        // The image width is one eighth of the screen width, e.g. 1080 px gives 0.25 × 1080 × 0.5
        // = 135 px.
        lpAnimate.width = (int) (0.25 * screenWidth*0.5);
        animateView.setLayoutParams(lpAnimate);

        // The bottom status height is added to the screen height so the mask also covers that
        // strip.
        mPop = new PopupWindow(contentView, screenWidth, screenHeight + bottomStatusHeight);
        ViewGroup.LayoutParams lpCoverView = coverView.getLayoutParams();
        // The card is a quarter of the screen wide and 1.1 times that tall, e.g. 270 × 297 px on a
        // screen 1080 px wide.
        lpCoverView.width = (int) (0.25 * screenWidth);
        lpCoverView.height = (int) (0.25 * screenWidth*1.1);
        coverView.setLayoutParams(lpCoverView);

        mPop.setOutsideTouchable(true);
        // Focusable lets the popup receive key events, which the listener below consumes, so Back
        // neither closes it nor reaches the activity.
        mPop.setFocusable(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 拦截所有按键事件
                return true;
            }
        });

        mPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        // Any dismissal, including closeAction, reports the fixed action "dismiss" to the listener
        // passed in this call.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iOnDismissListener.onDismiss("dismiss");
            }
        });

        addAnimate();
    }

    public void closeAction(){
        mPop.dismiss();
    }

    public IntercepterPopView init() {
        return this;
    }

    //给ImageView添加动画
    private void addAnimate() {
        //参数解释
        //0,360 代表正转360度
        //0.5f是旋转围绕（pivot）的x、y轴坐标，相对于自身（Animation.RELATIVE_TO_SELF）

        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setFillAfter(true);

        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());//匀速
        // -1 is Animation.INFINITE, so the one-second linear turn repeats for as long as the view
        // is shown.
        rotate.setRepeatCount(-1);
        animateView.setAnimation(rotate);
    }
}
