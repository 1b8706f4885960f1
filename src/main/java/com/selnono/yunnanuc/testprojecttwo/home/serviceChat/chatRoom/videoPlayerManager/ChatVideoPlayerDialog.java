/*
 * A full-screen dialog that plays the video at pathUrl in a MyIjkVideoView and listens to its
 * events. onCreate starts loading at once. The view prepares asynchronously and calls back
 * onPrepared, which starts playback. When the video ends the play button appears, and tapping it
 * reloads the source through startPlayVideo, which builds a fresh player. Cancelling the dialog
 * releases the player.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.videoPlayerManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ChatVideoPlayerDialog extends Dialog implements VideoPlayerListener {

    private String pathUrl = "";
    private MyIjkVideoView ijkVideoView;
    private ImageView playBt;
    private Context context;
    /**
     * Only stores the path and context; the view and player are created in onCreate when the
     * dialog is first shown.
     */
    public ChatVideoPlayerDialog(Context context,String pathUrl) {
        super(context);
        this.pathUrl = pathUrl;
        this.context = context;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_chat_videoplayer);
        ijkVideoView = (MyIjkVideoView) findViewById(R.id.ijk_video);
        playBt = findViewById(R.id.play_bt);
        // The button stays hidden during playback and is shown only from onCompletion.
        playBt.setVisibility(View.INVISIBLE);
        //宽度全屏
        int screenW = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = screenW;
        // Width and height both match the screen and bottom gravity anchors the window, so the
        // video covers the screen.
        p.height = ScreenUtil.getScreenHeight(context);
        getWindow().setAttributes(p);
        // 设置window属性
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.pay_dialog);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling releases the player held by the view, which stops playback and frees
                // it.
                if (ijkVideoView != null) {
                    ijkVideoView.release();
                    ijkVideoView = null;
                }
            }
        });


        // 设置点击事件
        playBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null || !ijkVideoView.mIMediaPlayer.isPlaying()) {
                    startPlayVideo();
                    // Hidden again so it does not sit over the replay.
                    playBt.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Loading starts as soon as the content is built.
        startPlayVideo();





    }

    // 开始播放视频
    private void startPlayVideo() {
        // The listener and path are set again on every start, because load builds a new player
        // each time.
        ijkVideoView.setVideoListener(this);
        ijkVideoView.setPath(pathUrl);
        try {
            ijkVideoView.load();
        } catch (IOException e) {
            // A load failure is only logged. No prepared callback follows, so nothing plays and
            // the button stays hidden.
            e.printStackTrace();
            Log.d("TAG", "startPlayVideo: sahgoeugsjhd///111");
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // An explicit start is needed because the player is created with start-on-prepared set to
        // 0.
        ijkVideoView.start();
        Log.d("TAG", "startPlayVideo: sahgoeugsjhd///444");
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        Log.d("TAG", "startPlayVideo: sahgoeugsjhd///666");
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Brings back the play button so the video can be replayed.
        playBt.setVisibility(View.VISIBLE);
        Log.d("TAG", "startPlayVideo: sahgoeugsjhd///完成完成");
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        ijkVideoView.stop();
        ijkVideoView.release();
        Log.d("TAG", "startPlayVideo: sahgoeugsjhd///222");
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        Log.d("TAG", "startPlayVideo: sahgoeugsjhd///333");
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.d("TAG", "startPlayVideo: sahgoeugsjhd///555");
    }
}
