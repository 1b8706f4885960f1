/*
 * Turns press-and-hold gestures on a chat button into voice recordings, uploads the recordings,
 * and passes the server's data map to a listener. addVoiceBtAction must run first. It builds the
 * full-screen overlay popup once, computes the drag thresholds, creates a new recorder and
 * attaches the touch listener. Touch events drive statusManager, which changes the overlay's look
 * through VoiceRecordViewClass. Where the finger is released decides whether the recorder is
 * cancelled or stopped. When the recorder reports a result starting with "nomal", the temporary
 * audio file is uploaded with its duration, and the response's data is handed back on the UI
 * thread.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.voiceSendManager;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload.voiceRecoderManager.VoiceRecoderManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class ChatVoiceManager {

    /**
     * Last status given to statusManager. A repeated status is skipped by comparing against it,
     * and it is passed to each view update.
     */
    private String lastStatus = "";
    private Activity activity;
    private IonVoiceRecordListener ionVoiceRecordListener;

    public RelativeLayout voiceBackView;
    public VoiceRecordViewClass voiceRecordViewClass;
    private PopupWindow mPop;
    private TextView voicebt;
    /**
     * Raw screen y that splits the record area from the drag zone. For example, a screen height of
     * 2000 plus a bottom bar of 100, minus 110dp at 3x density (330px), gives 1770. A finger above
     * that line means cancel or to-text.
     */
    private float minY;
    private float middleX;
    /**
     * Last raw touch position. currentY is reset to 0 on each press, so a release with no move in
     * between counts as a normal stop.
     */
    float currentY = 0;
    float currentX = 0;
    private VoiceRecoderManager voiceRecoderManager;

    /**
     * Public so callers can share a player with this class. It is paused and dropped whenever a
     * recording starts, so playback never overlaps recording.
     */
    public OnlineVoicePlayer onlineVoicePlayer;

    /**
     * Receives only the "data" entry of an upload response whose code is 0 and whose success flag
     * is true.
     */
    public interface IonVoiceRecordListener{
        void onVoiceResult(Map<String, Object> response);
    }

    public void addVoiceBtAction(TextView voicebt, Activity activity, IonVoiceRecordListener ionVoiceRecordListener){
        this.ionVoiceRecordListener=ionVoiceRecordListener;
        this.activity=activity;
        this.voicebt=voicebt;
        // The overlay, popup and thresholds are built only on the first call. Later calls reuse
        // them, even if a different activity is passed.
        if(voiceRecordViewClass==null){
            voiceRecordViewClass=new VoiceRecordViewClass(activity);
            voiceBackView=voiceRecordViewClass.voiceBackView;
            perparPopView();
            minY=ScreenUtil.getScreenHeight(activity)+ ScreenUtil.getBottomStatusHeight(activity)
                    -ScreenUtil.getPxByDp(110,activity);
            middleX=(float)(ScreenUtil.getScreenWidth(activity)*0.5);
        }
        // A new recorder replaces the previous one on every call, and its listeners are set again.
        voiceRecoderManager=null;
        voiceRecoderManager=new VoiceRecoderManager(activity,null);
        voiceRecoderManager.setiOnStopPlayResult(new VoiceRecoderManager.IOnStopPlayResult() {
            @Override
            public void onResult(String result) {

            }
        });
        voiceRecoderManager.setiOnRecordingyResult(new VoiceRecoderManager.IOnRecordingyResult() {
            @Override
            public void onResult(double time) {

            }
        });
        voiceRecoderManager.setOnRecordFinishResult(new VoiceRecoderManager.IOnRecordFinishResult() {
            @Override
            public void onResult(String result) {
                Log.d(TAG, "onResult: sahgougsa///"+result);
                // The result is split on underscores. Only a first part of "nomal" triggers an
                // upload, and the second part is passed on as the duration string.
                String[] strAry=result.split("_");
                if(strAry[0].equals("nomal")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImg(UploadFileUtil.getTempAudioPath(activity),strAry[1]);
                        }
                    });
                }
            }
        });

        addGustureToView();
    }

    private void uploadImg(String path, String durations) {
        Log.d(TAG, "run: ewudsasdsdasdfafguidhf///"+durations
                +"///"+path);
        Log.d(TAG, "uploadImg: dsaghiuosdhfkjwehgiu///"+path);
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        File file = new File(path);
        map.put("file", file);
        // The duration goes into the query string unchanged, beside the fixed storage path.
        String url="ownerApi/minio/upload?bizPath=chatVoice/android/&durations="+durations;
        RestClient.builder()
                .url(url)
                .file(file)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The upload is handed on only when code is 0 and success is true. The
                        // data entry then reaches the listener on the UI thread.
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAGsdagsdgewt", "请求失败！sdaf" + response);
                        if (code == 0) {
                            Map<String, Object> mapD = JSON.parseObject(response);
                            if((Boolean) mapD.get("success")){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //转发到下一个界面
                                        Log.d(TAG, "run: ewudsasdafguidhf///"+String.valueOf(mapD));
                                        ionVoiceRecordListener.onVoiceResult((Map<String, Object>) mapD.get("data"));
                                    }
                                });
                            }
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                    }
                })
                .build()
                .upload();
    }

    private void addGustureToView(){
        // Each press shows the overlay and starts recording. Moves update the look from the finger
        // position, and release or cancel ends the recording and hides the popup.
        voicebt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "onTouch: 按下了");
                        currentY = 0;
                        statusManager("startRecord");
                        startVoiceRecord();
                        // Shown at offset 0,0 and sized to the whole screen, so the overlay covers
                        // everything while the button is held.
                        mPop.showAtLocation(voicebt, Gravity.NO_GRAVITY, 0,
                                 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d(TAG, "onTouch: 滑动距离X坐标" + event.getX() + "Y坐标" + event.getRawY());
                        currentY = event.getRawY();
                        currentX = event.getRawX();
                        // Above minY, the left half (x below middleX) means cancel and the right
                        // half means to-text. On a 1080px-wide screen, x=300 above the line
                        // cancels.
                        if(currentY<minY) {
                            if(currentX<middleX){
                                statusManager("cancelRecord");
                            }else {
                                statusManager("turnTextRecord");
                            }
                        }else {
                            statusManager("backToRecord");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "onTouch: 松开了");
                        // Setting finishRecord first means the status chosen next in ifEndRecord
                        // is always applied, even if it matches the look shown during the drag.
                        statusManager("finishRecord");
                        ifEndRecord();
                        mPop.dismiss();
                        break;
                    // A system cancel always throws the recording away, whatever the finger
                    // position.
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "onTouch: cancel");
                        statusManager("finishRecord");
                        voiceRecoderManager.cancelRecord();
                        mPop.dismiss();
                        break;
                }
                // Returning true consumes the press, so the move and up events that follow come
                // back to this listener.
                return true;
            }
        });
    }

    private void startVoiceRecord(){
        if(onlineVoicePlayer!=null){
            onlineVoicePlayer.pausePlay();
        }
        onlineVoicePlayer=null;
        voiceRecoderManager.startRecord();
    }

    private void ifEndRecord(){
        // Uses the same split as the move handler. A currentY of 0 means no move happened, so the
        // recording is stopped normally.
        if(currentY<minY&&currentY!=0){
            if(currentX<middleX) {
                statusManager("cancelRecord");
                voiceRecoderManager.cancelRecord();
            }
            else {
                statusManager("turnTextRecord");
                voiceRecoderManager.stopRecord();
            }
        }else {
            statusManager("backToRecord");
            voiceRecoderManager.stopRecord();
        }
    }
    /**
     * Maps a status name to one of the four view looks. finishRecord changes no view and only
     * updates lastStatus.
     */
    private void statusManager(String status){
        if(status.equals(lastStatus)){
            return;
        }
        if(status.equals("startRecord")){
            voiceRecordViewClass.statusOne(lastStatus);
        }else if(status.equals("cancelRecord")){
            voiceRecordViewClass.statusTwo(lastStatus);
        }else if(status.equals("turnTextRecord")){
            voiceRecordViewClass.statusThree(lastStatus);
        }else if(status.equals("backToRecord")){
            voiceRecordViewClass.statusFour(lastStatus);
        }else if(status.equals("finishRecord")){
        }
        lastStatus=status;
    }
    private void perparPopView(){
        int width = ScreenUtil.getScreenWidth(activity);
        int height = ScreenUtil.getScreenHeight(activity);
        int statusHeight = ScreenUtil.getBottomStatusHeight(activity);
        // The popup height adds the bottom bar height to the screen height. Disabling clipping
        // lets the window extend past the normal screen bounds so it can cover the bar.
        mPop = new PopupWindow(voiceBackView, width, height+statusHeight);
        mPop.setOutsideTouchable(false);
        mPop.setFocusable(true);
        mPop.setClippingEnabled(false);
    }

}
