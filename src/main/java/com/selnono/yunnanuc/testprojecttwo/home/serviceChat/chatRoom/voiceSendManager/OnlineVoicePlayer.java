/*
 * Plays one remote voice clip at a time and runs frame animations on two image views while it
 * plays. Tapping the clip that is playing stops it. Tapping a different clip stops the current one
 * and starts the new one. Each play builds a new MediaPlayer that prepares asynchronously and
 * starts itself when ready. On completion, the player is released and the animations are reset.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.voiceSendManager;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

public class OnlineVoicePlayer {

    /**
     * URL of the last clip started. It is compared against the next request to detect a second tap
     * on the same clip.
     */
    private String lastUrl = "";
    private ImageView lastLeftImg;
    private ImageView lastRightImg;
    private MediaPlayer mediaPlayer;

    private AnimationDrawable leftDrawable;
    private AnimationDrawable rightDrawable;

    /**
     * Both image views must have AnimationDrawable backgrounds, because startAnimate casts them.
     */
    public void playOnlineSound(String url, ImageView leftImg, ImageView rightImg) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    //非第一次播放
                    stopAnimate();
                    // A second tap on the playing URL acts as a stop toggle: the player is
                    // released and nothing new starts.
                    if (lastUrl.equals(url)) {
                        //同一个链接停止播放
                        pausePlay();
                        return;
                    } else {
                        //非同一个链接停止播放
                        pausePlay();
                        startAnimate(leftImg, rightImg);
                    }
                }
            } catch (Exception ex) {
                pausePlay();
            }
        }
        // The animation starts before preparation, so it also runs while the clip buffers.
        startAnimate(leftImg, rightImg);

        try {
            if (mediaPlayer != null) {
                // Any earlier player is released before being replaced, so only one player is held
                // at a time.
                mediaPlayer.release();
            }
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            //语音播放监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //异步准备完成
                    mp.start();
                }
            });
            //播放器播放完的监听
            mediaPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The field is cleared after release, so the next call builds a new
                            // player instead of reusing a released one.
                            if (mp != null) {
                                mp.release();
                                mediaPlayer = null;
                                //停止动画
                                stopAnimate();
                            }
                        }
                    });

            //播放器发生错误的监听
            mediaPlayer.setOnErrorListener(
                    new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // 返回 true 表示程序已处理该错误，不再触发 onCompletion 回调
                            return false;
                        }
                    });
        } catch (IOException e) {
            // Reached when setDataSource fails. The player is discarded and the animation stopped.
            mediaPlayer.release();
            mediaPlayer = null;
            stopAnimate();
        }

        lastUrl = url;
        lastLeftImg=leftImg;
        lastRightImg=rightImg;
    }
    private void startAnimate(ImageView leftImg, ImageView rightImg){
        Log.d("TAG", "startAnimate: skdaghoiusdgkjeg///开始动画");
        leftDrawable = (AnimationDrawable) leftImg.getBackground();
        rightDrawable = (AnimationDrawable) rightImg.getBackground();
        leftDrawable.start();
        rightDrawable.start();
    }
    private void stopAnimate(){
        Log.d("TAG", "startAnimate: skdaghoiusdgkjeg///结束动画");
        // Skipped until the first startAnimate has set both drawables.
        if(leftDrawable!=null&&rightDrawable!=null){
            leftDrawable.stop();
            // selectDrawable(0) rewinds to the first frame, so a stopped animation shows its
            // resting image.
            leftDrawable.selectDrawable(0);
            rightDrawable.stop();
            rightDrawable.selectDrawable(0);
        }
    }

    /**
     * Fully stops and releases the player, so the next play always starts with a new one.
     */
    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
