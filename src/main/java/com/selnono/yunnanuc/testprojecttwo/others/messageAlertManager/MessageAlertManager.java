/*
 * Shows a single top-of-screen message popup with an icon and text, then hides it after a given
 * number of seconds. One shared instance keeps a PopupWindow and its inflated view and reuses them
 * while the same context is passed; a different context dismisses and discards them. Each
 * showAMessage call stores the message state, fills the view through iniView, reshows the popup
 * and replaces any pending timer with a new one from openATimer. When that timer fires, onTimer
 * posts the dismiss to the UI thread of the stored Activity.
 */
package com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.Timer;

/**
 * 弹窗管理类
 * （用于信息显示弹窗）
 *
 */

public class MessageAlertManager implements ITimerListener {

    /**
     * Returns the one shared instance, created when Holder is first loaded.
     */
    public static MessageAlertManager getInstance() {
        return MessageAlertManager.Holder.INSTANCE;
    }

    private String contentInside;
    private String type;
    private float stateTime;
    private Context context;
    private PopupWindow mPop;
    private TextView contentText;
    private Timer mTimer = null;
    private ImageView messageIcon;
    private RelativeLayout topView;

    /**
     * 显示一条消息弹窗
     */
    public void showAMessage(String type, String contentInside, float stateTime, Context context, View fatherView) {
        /*
        初始化属性
         */
        if (this.context != context) {
            // The cached view and popup were built for another context, so they are dropped here
            // and rebuilt below for the new one.
            if (mPop != null) {
                mPop.dismiss();
            }
            mPop = null;
            topView = null;
        }
        this.context = context;
        this.contentInside = contentInside;
        this.type = type;
        this.stateTime = stateTime;

        //弹窗最大宽度
        int maxW = ScreenUtil.getScreenWidth(context);
        // The view and the PopupWindow are reused while the same context is passed. context must be an Activity,
        // both for this cast and for the one in onTimer.
        if (topView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            topView = (RelativeLayout) inflater.inflate(R.layout.popup_top_view, null);
            contentText = (TextView) topView.findViewById(R.id.message_text);
            messageIcon = (ImageView) topView.findViewById(R.id.message_img);
        }
        //写入内容
        iniView();
        if (mPop == null) {
            // 弹窗顶部View，弹窗宽度，弹窗高度
            mPop = new PopupWindow(topView, maxW, ScreenUtil.getPxByDp(90, context));
        }
        // Dismissing first lets showAtLocation below run again even while the popup is still
        // visible from an earlier message.
        mPop.dismiss();
        //关闭计时器
        if (mTimer != null) {
            // Cancelling the old timer stops an earlier message's countdown from closing this new
            // one early.
            mTimer.cancel();
            mTimer = null;
        }
        //设置边界可点击，设置可点击，设置popWindow外是否可点击
        mPop.setOutsideTouchable(false);
        mPop.setFocusable(false);
        mPop.setClippingEnabled(false);
        //设置popWindow动画风格
        mPop.setAnimationStyle(R.style.MessageStyle);
        //popWindow的父view，相对于父view位置
        mPop.showAtLocation(fatherView, Gravity.NO_GRAVITY, 0, 0);
        //stateTime秒后弹窗自动消失
        openATimer();
    }

    /**
     * 初始化显示的内容
     */
    private void iniView() {
        // Only "info", "success" and "failed" change the icon; any other type leaves the icon of
        // the previous message in place.
        Log.d("TAG", "iniView: sahoewqklj" + contentInside);
        //根据type显示图片
        if (type.equals("info")) {
            messageIcon.setImageResource(R.mipmap.message_info);
        } else if (type.equals("success")) {
            messageIcon.setImageResource(R.mipmap.message_success);
        } else if (type.equals("failed")) {
            messageIcon.setImageResource(R.mipmap.message_fialed);
        }
        contentText.setText(contentInside);
    }

    private void openATimer() {

        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        // stateTime is in seconds and the delay is in milliseconds, so for example 1.5 becomes a
        // one-shot delay of 1500 ms.
        mTimer.schedule(task, (long) (stateTime * 1000));

    }

    /**
     * Called from the Timer's background thread, so the dismiss is posted to the UI thread of the
     * context stored when the timer fires.
     */
    @Override
    public void onTimer() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭窗口
                mPop.dismiss();
            }
        });
    }

    // 静态内部类单例，线程安全，外部可以通过静态内部类获得外部类的实例
    private static final class Holder {
        private static final MessageAlertManager INSTANCE = new MessageAlertManager();
    }
}
