/*
 * A full-screen popup for recording a voice clip by press-and-hold, previewing it and reporting
 * the result to a parent screen. showVoiceLoadView must run first: it shows the popup, binds every
 * view and creates the VoiceRecoderManager, whose callbacks resize a volume bar and switch panels
 * when playback stops or recording times out. Touching the main button starts recording and a
 * one-second Timer. Sliding into a band above the button marks the clip for cancelling, and
 * release either keeps it, showing its length with play and confirm controls, or discards it. The
 * fields currentType, slideStatus and timeType carry this state between the touch, click, timer
 * and dismiss handlers.
 */
package com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.others.animateCircyle.CircleProgressView;
import com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload.voiceRecoderManager.VisualizerView;
import com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload.voiceRecoderManager.VoiceRecoderManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.io.File;
import java.util.Timer;

public class VoiceUploadManager implements View.OnClickListener, ITimerListener {
    // 向父界面传回生成的具体语音
    private IOnRecordedResult iOnRecordedResult;
    /**
     * onClick for the confirm button calls this listener without a null check, so it has to be set
     * before the user can confirm a recording.
     */
    public void setiOnRecordedResult(IOnRecordedResult iOnRecordedResult) {
        this.iOnRecordedResult = iOnRecordedResult;
    }
    /**
     * Receives "finished_" followed by the kept clip's length in whole seconds, for example
     * "finished_3"; the audio itself stays at UploadFileUtil's temp path.
     */
    public interface IOnRecordedResult {
        void onResult(String result);
    }

    private static final String TAG = VoiceUploadManager.class.getSimpleName();

    private Activity currentActivity;
    private LinearLayoutCompat mMainView;
    private PopupWindow mPop;
    private ImageView startImgBt;
    private ImageView cancelView;
    private TextView cancelUpText;
    private TextView cancelDownText;

    private CircleProgressView mCircyleView;
    private VisualizerView mBaseVisualizerView;

    private TextView leftBtText;
    private TextView rightBtText;
    private TextView mainBtText;
    private RelativeLayout letfBt;
    private RelativeLayout rightBt;

    private TextView recodeSureBt;

    private RelativeLayout middleViewOne;
    private RelativeLayout middleViewTwo;
    private RelativeLayout middleViewThree;
    private RelativeLayout middleBackView;

    private ImageView playBt;

    private ImageView stopPlayBt;



    // 当前处于哪层显示之中
    // 除去播放以外，都采用此逻辑
    // 手指按下时记录 1
    // 滑动到上方时记录 2
    private int slideStatus = 0;

    private VoiceRecoderManager voiceRecoderManager;

    // 当前绘制的按钮层次
    // 1 -> 绘制第一层
    // 2 -> 绘制第二层
    // 3 -> 绘制第三层
    // 4 -> 绘制第四层
    private int currentType = 0;

    private TextView recordingView;
    private ImageView recordingImg;

    private TextView timeLabelOne;
    private TextView timeLabelTwo;
    private TextView timeLabelThree;

    /**
     * Null whenever no count is running; the dismiss handler uses non-null together with timeType
     * "record" to tell that a recording is still in progress.
     */
    private Timer mTimer = null;
    /**
     * Either "record" or "play"; onTimer uses it to pick which label the shared counter updates,
     * so it is set before openATimer in both start paths.
     */
    private String timeType = "";

    /**
     * Seconds counter shared by recording and playback: openATimer resets it to 0 and each tick
     * adds 1 on the UI thread, so it holds whole elapsed seconds, truncated.
     */
    private int currentStape = 0;

    /**录制好的时间*/
    private int duration = 0;

    /**
     * 弹出全屏录音窗口，并初始化录音管理
     */
    public VoiceUploadManager showVoiceLoadView(Activity currentActivity, View inputParentView){
        this.currentActivity = currentActivity;
        //dialog宽度
        int popWidth = ScreenUtil.getScreenWidth(currentActivity);
        // Adds the bottom bar height so the popup also covers the navigation area; clipping is
        // disabled below so the window may extend past the normal screen bounds.
        int popHeight = ScreenUtil.getScreenHeight(currentActivity) + ScreenUtil.getBottomStatusHeight(currentActivity);

        mMainView = (LinearLayoutCompat) currentActivity.getLayoutInflater().inflate(R.layout.popupwindow_voice, null);
        mPop = new PopupWindow(mMainView,popWidth,popHeight);
        //设置点击外部区域不会删除掉PopupWindow
        mPop.setOutsideTouchable(false);
        //设置PopupWindow可获取焦点
        mPop.setFocusable(true);
        //允许弹窗超出屏幕边界
        mPop.setClippingEnabled(false);
        mPop.showAtLocation(inputParentView, Gravity.NO_GRAVITY, 0, 0);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After a kept recording, timeType is still "record" but cleanTimer has set mTimer
                // to null, so only a recording still running at dismiss is cancelled.
                if (mTimer != null && timeType.equals("record")) {
                    voiceRecoderManager.cancelRecord();
                }
                stopPlayRecord();
            }
        });
        // 初始化dialog中的所有控件
        initView();
        mBaseVisualizerView = mMainView.findViewById(R.id.visualizerView1);
        voiceRecoderManager = null;
        // A fresh recorder is built on every show, bound to this popup's visualizer view; the
        // earlier instance is simply replaced.
        voiceRecoderManager = new VoiceRecoderManager( currentActivity, mBaseVisualizerView);
        // 设置停止播放回调
        voiceRecoderManager.setiOnStopPlayResult(new VoiceRecoderManager.IOnStopPlayResult() {
            @Override
            public void onResult(String result) {
                // "stopPlay" means playback ended: the play counter stops and the middle area
                // returns to the ready-to-play panel. "timeCanceled" resets the screen to the idle
                // hold-to-talk state.
                if(result.equals("stopPlay")){
                    cleanTimer();
                    middleViewControll("two");
                }else if(result.equals("timeCanceled")){
                    middleViewControll("four");
                    paintViewByType(1);
                }

            }
        });
        // 录制过程中的音量回调
        voiceRecoderManager.setiOnRecordingyResult(new VoiceRecoderManager.IOnRecordingyResult() {
            @Override
            public void onResult(double result) {
                // Level updates are posted to the UI thread because they change view layout.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams height = recordingView.getLayoutParams();
                        // The result scales the bar against the icon height: a 200 px icon and a
                        // level of 0.35 give a 70 px bar.
                        height.height = (int) (recordingImg.getHeight() * result);
                        recordingView.setLayoutParams(height);
                    }
                });
            }
        });
        return this;
    }

    /**
     * 初始化dialog中的所有控件
     */
    private void initView(){
        // 初始化动画
        mCircyleView = mMainView.findViewById(R.id.voice_circyle_animat);
        mCircyleView.setRadius(50f);

        startImgBt = mMainView.findViewById(R.id.voice_startimg);
        cancelView = mMainView.findViewById(R.id.cancel_view);

        cancelUpText = mMainView.findViewById(R.id.cancel_uptext);
        cancelDownText = mMainView.findViewById(R.id.cancel_downtext);

        leftBtText = mMainView.findViewById(R.id.left_bt_text);
        rightBtText = mMainView.findViewById(R.id.right_bt_text);
        mainBtText = mMainView.findViewById(R.id.main_bt_text);

        letfBt = mMainView.findViewById(R.id.left_bt);
        letfBt.setOnClickListener(this);

        rightBt = mMainView.findViewById(R.id.right_bt);
        rightBt.setOnClickListener(this);

        recodeSureBt = mMainView.findViewById(R.id.recode_surebt);
        recodeSureBt.setOnClickListener(this);

        playBt = mMainView.findViewById(R.id.play_voice_bt);
        playBt.setOnClickListener(this);

        stopPlayBt = mMainView.findViewById(R.id.stop_play_bt);
        stopPlayBt.setOnClickListener(this);

        timeLabelOne = mMainView.findViewById(R.id.record_time);
        timeLabelTwo = mMainView.findViewById(R.id.timelabel_two);
        timeLabelThree = mMainView.findViewById(R.id.timelabel_three);

        recordingView = mMainView.findViewById(R.id.recording_backview);
        recordingImg = mMainView.findViewById(R.id.recording_img);

        middleViewOne = mMainView.findViewById(R.id.middle_view_one);
        middleViewTwo = mMainView.findViewById(R.id.middle_view_two);
        middleViewThree = mMainView.findViewById(R.id.middle_view_three);

       
        middleBackView = mMainView.findViewById(R.id.middle_backview);

        // 处理录音声的初始化状态
        middleViewControll("four");
        paintViewByType(1);

        // 为main bt加入手指滑动事件
        // 按下开始动画效果，开始录音
        // 上滑出现取消界面（此界面需要变化）
        // 松开手指
        // 判断slideStatus，进行相应操作
        startImgBt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Always returning true keeps this button receiving the MOVE, UP and CANCEL events
                // that follow the press.
                switch (event.getAction()) {
                    // 按下事件
                    case MotionEvent.ACTION_DOWN:
                        // A press starts the ring animation, the recorder and the record counter,
                        // then shows the recording panel and marks the gesture as "keep"
                        // (slideStatus 1).
                        Log.d(TAG, "onTouch: 按下了");
                        mCircyleView.startAnimate();
                        startVoiceRecod();
                        middleViewControll("one");
                        paintViewByType(2);
                        slideStatus = 1;
                        break;
                    // 滑动事件
                    case MotionEvent.ACTION_MOVE:
                        Log.d(TAG, "onTouch: "+"滑动距离X坐标"+event.getX()+"Y坐标"+event.getY());

                        // getY is relative to the button, so a finger above it gives a negative
                        // value and slideY is the distance above the button's top. Only a band
                        // between 88 dp and 153 dp above counts as cancel: 120 dp above sets
                        // status 2 and layer 3, while 160 dp or 40 dp above falls back to keep.
                        float needCancelLow = ScreenUtil.getPxByDp(153,Yncce.getApplicationContext());
                        float needCancelHight = ScreenUtil.getPxByDp(88,Yncce.getApplicationContext());
                        float slideY = - event.getY();
                        if (slideY < needCancelLow && slideY > needCancelHight){
                            slideStatus = 2;
                            paintViewByType(3);
                        }else{
                            slideStatus = 1;
                            paintViewByType(2);
                        }


                        break;
                    // 抬起事件
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "onTouch: 松开了");
                        mCircyleView.endAnimate();
                        endVoiceSlide();
                        break;
                    // An interrupted gesture that was still "keep" is turned into "cancel", so a
                    // cancelled touch discards the recording rather than keeping it.
                    case MotionEvent.ACTION_CANCEL:
                        mCircyleView.endAnimate();
                        if (slideStatus == 1) {
                            slideStatus = 2;
                        }
                        endVoiceSlide();
                        break;

                }
                return true;
            }
        });

    }

    /**
     * 开始录制声音
     *
     */
    private void startVoiceRecod(){
        // Recording starts before the timer, and timeType is set before openATimer so the first
        // tick updates the record label.
        voiceRecoderManager.startRecord();
        timeType = "record";
        openATimer();
    }

    /**
     * 结束录制声音
     */
    private void endVoiceSlide(){
        // Keep path: the clip length is the tick count when the finger lifts. For example, a
        // release after 3.6 s has seen 3 ticks, so the label shows "3秒". If no temp audio file
        // remains after stopping, the screen falls back to idle.
        if(slideStatus == 1){
            middleViewControll("two");
            duration = (int)currentStape;
            timeLabelTwo.setText(duration+"秒");
            paintViewByType(4);
            voiceRecoderManager.stopRecord();
            cleanTimer();
            // stopRecord deletes a recording it could not finish; the row goes back to idle.
            if (!new File(UploadFileUtil.getTempAudioPath(currentActivity)).exists()) {
                middleViewControll("four");
                paintViewByType(1);
            }
        }else if(slideStatus == 2){
            middleViewControll("four");
            paintViewByType(1);
            voiceRecoderManager.cancelRecord();
            cleanTimer();
        }

    }

    /**
     * 绘制主要按钮list
     * 1 -> 绘制第一层
     * 2 -> 绘制第二层
     * 3 -> 绘制第三层
     * 4 -> 绘制第四层
     * 判断此种类型是否相同，如果和上次切换相同，则返回避免无用切换
     */
    private void paintViewByType(int paintType){
        // Repeated MOVE events call this with the same layer many times; the early return avoids
        // resetting visibility and images on each of them.
        if (currentType == paintType){
            return;
        }
        currentType = paintType;

        switch (paintType){
            case 1:
                // Idle layer: only the hold-to-talk button, the right close button and its label
                // are visible.
                cancelView.setVisibility(View.INVISIBLE);
                // 绘制第一层
                letfBt.setVisibility(View.INVISIBLE);

                leftBtText.setVisibility(View.INVISIBLE);
                cancelUpText.setVisibility(View.INVISIBLE);
                cancelDownText.setVisibility(View.INVISIBLE);


                recodeSureBt.setVisibility(View.INVISIBLE);

                startImgBt.setVisibility(View.VISIBLE);
                rightBt.setVisibility(View.VISIBLE);
                rightBtText.setVisibility(View.VISIBLE);
                mainBtText.setText("按住说话");
                break;
            // Recording layer: adds the cancel icon with its lower hint text and sets the normal
            // cancel image.
            case 2:
                // 绘制第二层
                letfBt.setVisibility(View.INVISIBLE);

                leftBtText.setVisibility(View.INVISIBLE);
                cancelUpText.setVisibility(View.INVISIBLE);
                recodeSureBt.setVisibility(View.INVISIBLE);

                startImgBt.setVisibility(View.VISIBLE);
                rightBt.setVisibility(View.VISIBLE);
                rightBtText.setVisibility(View.VISIBLE);

                cancelView.setVisibility(View.VISIBLE);
                cancelDownText.setVisibility(View.VISIBLE);

                mainBtText.setText("开始录音");
                cancelView.setImageResource(R.mipmap.voice_cancel_img);
                break;

            // Cancel-zone layer: swaps to the upper hint text and the alternate cancel image while
            // recording continues.
            case 3:
                letfBt.setVisibility(View.INVISIBLE);
                leftBtText.setVisibility(View.INVISIBLE);
                cancelDownText.setVisibility(View.INVISIBLE);
                recodeSureBt.setVisibility(View.INVISIBLE);

                startImgBt.setVisibility(View.VISIBLE);
                rightBt.setVisibility(View.VISIBLE);
                rightBtText.setVisibility(View.VISIBLE);

                cancelView.setVisibility(View.VISIBLE);
                cancelUpText.setVisibility(View.VISIBLE);
                mainBtText.setText("开始录音");
                cancelView.setImageResource(R.mipmap.voic_real_cancel);
                break;

            // Review layer after a kept clip: the hold button is hidden and the left re-record
            // button, the confirm button and the close button are shown.
            case 4:
                cancelView.setVisibility(View.INVISIBLE);

                cancelUpText.setVisibility(View.INVISIBLE);
                cancelDownText.setVisibility(View.INVISIBLE);
                startImgBt.setVisibility(View.INVISIBLE);

                recodeSureBt.setVisibility(View.VISIBLE);
                rightBt.setVisibility(View.VISIBLE);
                rightBtText.setVisibility(View.VISIBLE);
                letfBt.setVisibility(View.VISIBLE);
                leftBtText.setVisibility(View.VISIBLE);

                mainBtText.setText("");
                break;
            default:

                break;

        }
    }

    /**
     * 中间层的展示，一共四种状态，从左到右分别为1 2 3 (4)
     */
    private void middleViewControll(String step){
        // All panels are hidden first, so each step shows exactly its own panel over the backdrop
        // and "four" leaves the whole middle area empty.
        middleViewOne.setVisibility(View.INVISIBLE);
        middleViewTwo.setVisibility(View.INVISIBLE);
        middleViewThree.setVisibility(View.INVISIBLE);
        middleBackView.setVisibility(View.INVISIBLE);
        if(step.equals("one")){
            middleBackView.setVisibility(View.VISIBLE);
            middleViewOne.setVisibility(View.VISIBLE);
        }else if(step.equals("two")){
            middleBackView.setVisibility(View.VISIBLE);
            middleViewTwo.setVisibility(View.VISIBLE);
            // 准备播放录音
        } else if(step.equals("three")){
            middleBackView.setVisibility(View.VISIBLE);
            middleViewThree.setVisibility(View.VISIBLE);
            // 此时正在播放声音

        } else if(step.equals("four")){

        }
    }

    /**
     * 播放录音
     */
    private void playVoiceAction(){
        // The play counter starts before playback so the third panel's seconds label counts from 0
        // alongside the audio.
        timeType = "play";
        openATimer();
        voiceRecoderManager.playRecord();
        // 界面显示状态为3
        middleViewControll("three");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击播放按钮
            case R.id.play_voice_bt:
                playVoiceAction();
                break;

            // Returns to the idle layer and stops any playback; the recorded file is not removed
            // here, so a new press records over it.
            case R.id.left_bt:
                paintViewByType(1);
                stopPlayRecord();
                middleViewControll("four");
                break;

            case R.id.right_bt:
                // Dismissing the popup triggers onDismiss, which already stops playback; the
                // explicit stop that follows repeats that cleanup.
                mPop.dismiss();
                stopPlayRecord();
                break;

            case R.id.stop_play_bt:
                stopPlayRecord();
                middleViewControll("two");
                break;

            case R.id.recode_surebt:
                // 获取临时音频路径
                UploadFileUtil.getTempAudioPath(currentActivity);

                // 向父界面回调
                iOnRecordedResult.onResult("finished_"+duration);

                stopPlayRecord();
                mPop.dismiss();
                break;
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayRecord(){
        // Called from dismiss and button paths even when nothing is playing, so the recorder's
        // stop and cleanTimer both have to tolerate being idle.
        voiceRecoderManager.stopPlayRecord();
        cleanTimer();
    }

    // 销毁当前计时器
    private void cleanTimer(){
        // Cancelling stops further ticks, and resetting the field to null is what the dismiss
        // handler and later starts rely on to see that no count is running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 新建计时器
    private void openATimer(){
        // Both labels are reset to 0 so the active mode starts from a clean display whichever
        // timeType is set.
        currentStape = 0;
        timeLabelOne.setText(currentStape+"\"");
        timeLabelThree.setText(currentStape+"秒");
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        // 设置计时器,1000毫秒后调用这个mTimerTask,之后每隔1000毫秒一直循环调用
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    public void onTimer() {
        // Timer callbacks run on the Timer's own thread, so both the increment and the label
        // update are posted to the UI thread, where endVoiceSlide also reads the counter.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentStape++;
                if(timeType.equals("record")){
                    timeLabelOne.setText(currentStape+"\"");
                }else if (timeType.equals("play")){
                    timeLabelThree.setText(currentStape+"秒");
                }

            }
        });

    }
}
