/*
 * Singleton that opens the QR scan popup through QRpopWindow and then blocks further openings for
 * one second, so quick repeated taps show only one popup. showScanWindow clears popWindowCanUse
 * and schedules a one-shot Timer. onTimer sets the flag back on the activity's UI thread and drops
 * the timer.
 */
package com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage;

import android.app.Activity;
import android.view.View;

import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.Timer;

/**
 * 使用说明：
 *    QRcodeScanManager.getInstance().init().showScanWindow(.....);
 */

public class QRcodeScanManager implements ITimerListener {

    //popwindow是否可用，防止两次点击同时触发popuwindow
    private boolean popWindowCanUse = true;

    private Timer   mTimer          = null;
    /**
     * The last activity passed to showScanWindow, kept so onTimer can post its reset to that
     * activity's UI thread.
     */
    private Activity activity       = null;

    //实例化单例模式
    public static QRcodeScanManager getInstance() {
        return Holder.INSTANCE;
    }
    public QRcodeScanManager init(){
        //仅供外部初始化
        return  this;
    }
    //单例模式写法一：类似懒加载
    private QRcodeScanManager(){}
    private static final class Holder{
        /**
         * Built once, when Holder is first touched by getInstance, with Java class initialisation
         * guaranteeing a single instance.
         */
        private static final QRcodeScanManager INSTANCE= new QRcodeScanManager();
    }




    /**
     * 扫描二维码有关，可直接根据QRcodeScanActivity进行修改
     * @param results 返回二维码结果，可以制作回调
     */
    public void showScanWindow(Activity activity,View parentView, QRpopWindow.IQRresultListener results){
        this.activity = activity;
        //防止点击快了view还没消失或者重复弹出
        if (popWindowCanUse){
            popWindowCanUse = false;
            new QRpopWindow().showSignOrRegist(activity,parentView,results);
            initTimer();
        }
    }


    /**
     * 定时器，防止被一直调用
     */
    private void initTimer() {
        mTimer = new Timer();
        //计时任务
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        // A one-shot delay of 1000 ms; onTimer cancels the timer instead of reusing it.
        mTimer.schedule(mTimerTask, 1000);//1秒
    }

    @Override
    public void onTimer() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popWindowCanUse = true;
                mTimer.cancel();
                mTimer = null;
            }
        });
    }
}
