/*
 * Small modal dialog that shows the progress of one door-open attempt. Once the dialog has been
 * created, the caller starts it with loadingShow (spinning image, 开门中..) and ends it with
 * fialedAfterLoading, noRightForThisDoor or startSuccessShow. The two failure states dismiss after
 * 1000 ms through timerTwo; the success state dismisses after 1800 ms through mTimer,
 * BaseTimerTask and onTimer. The dismiss listener cancels whichever timer is still pending, so
 * closing the dialog early drops the scheduled dismiss.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.animateCircyle.SuccessAnimateView;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.Timer;
import java.util.TimerTask;

public class DoorResultDialog extends Dialog implements ITimerListener {

    private Timer mTimer = null;
    private Timer timerTwo;

    private SuccessAnimateView animateView;
    private ImageView successStabeImage;
    private TextView successText;
    private ImageView progressImage;
    /**
     * Kept so onTimer can reach the UI thread; the cast there requires the dialog to be
     * constructed with an Activity context.
     */
    private Context context;

    public DoorResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public DoorResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected DoorResultDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题条

        this.setContentView(R.layout.door_result_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is a fixed 130 dp square, whatever the layout's own size.
        params.width = ScreenUtil.getPxByDp(130, context);
        params.height = ScreenUtil.getPxByDp(130, context);
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(false);//点击对话框外部时不取消此对话框


        getWindow().setBackgroundDrawableResource(
                R.drawable.success_dialog);

        animateView = findViewById(R.id.success_animateview);
        successStabeImage = findViewById(R.id.success_two_image);
        successText = findViewById(R.id.success_text);
        successText.setText("开门中..");
        progressImage = findViewById(R.id.progress_image);


        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                if (timerTwo!=null){
                    timerTwo.cancel();
                    timerTwo = null;
                }

            }
        });

    }

    /**
     * The views are looked up in onCreate, so this and the three result methods must only be
     * called after the dialog has been created, normally after show().
     */
    public void loadingShow(){
        successText.setText("开门中..");
        progressImage.setImageResource(R.mipmap.loading_for_operater);
        animateView.setVisibility(View.INVISIBLE);
        successStabeImage.setVisibility(View.INVISIBLE);
        progressImage.setVisibility(View.VISIBLE);
        //旋转动画
        RotateAnimation rotate_image = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate_image.setDuration(1400);
        rotate_image.setFillAfter(true);
        rotate_image.setRepeatMode(Animation.RESTART);
        rotate_image.setInterpolator(new LinearInterpolator());
        rotate_image.setRepeatCount(Animation.INFINITE);
        progressImage.setAnimation(rotate_image);
    }

    /**
     * Leaves progressImage visible and swaps its drawable for the failure icon; the dismiss then
     * runs on timerTwo's background thread after 1000 ms.
     */
    public void fialedAfterLoading(){
        progressImage.clearAnimation();
        progressImage.setImageResource(R.mipmap.door_open_false);
        successText.setText("连接失败");

        timerTwo = new Timer();
        timerTwo.schedule(new TimerTask() {
            @Override
            public void run() {
                DoorResultDialog.this.dismiss();
            }
        },1000);
    }

    /**
     * Same display and 1000 ms dismiss as fialedAfterLoading; only the text differs.
     */
    public void noRightForThisDoor(){
        progressImage.clearAnimation();
        progressImage.setImageResource(R.mipmap.door_open_false);
        successText.setText("没有权限");

        timerTwo = new Timer();
        timerTwo.schedule(new TimerTask() {
            @Override
            public void run() {
                DoorResultDialog.this.dismiss();
            }
        },1000);
    }

    /**
     * Hides the spinner, shows the static success image and schedules the dismiss for 1800 ms
     * later; animateView stays as loadingShow left it.
     */
    public void startSuccessShow(){
        progressImage.clearAnimation();
        successStabeImage.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.INVISIBLE);
        successText.setText("开门成功");
        openATimer();
    }

    /**
     * BaseTimerTask receives this dialog as its ITimerListener, tying the scheduled task to
     * onTimer.
     */
    private void openATimer() {
        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        mTimer.schedule(task,1800);
    }

    @Override
    public void onTimer() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoorResultDialog.this.dismiss();
            }
        });
    }
}
