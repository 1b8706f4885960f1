package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.videoPlayerManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player events that MyIjkVideoView hands on to its owner.
 */
public interface VideoPlayerListener {

    void onPrepared(IMediaPlayer iMediaPlayer);

    void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen);

    void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent);

    void onCompletion(IMediaPlayer iMediaPlayer);

    boolean onError(IMediaPlayer iMediaPlayer, int what, int extra);

    boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra);

    void onSeekComplete(IMediaPlayer iMediaPlayer);
}
