/*
 * A FrameLayout that wraps a SurfaceView and an IjkMediaPlayer for video playback. Callers set a
 * path and a VideoPlayerListener, then call load. load drops any earlier player, builds and
 * configures a new one, attaches it to the surface and prepares it asynchronously. start has to
 * wait for the prepared callback, which is forwarded to the listener along with completion. The
 * public controls do nothing when no player exists. Once the video size is known, the surface is
 * resized to the screen width with the video's aspect ratio.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.videoPlayerManager;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MyIjkVideoView extends FrameLayout {

    private static final String TAG = "MyIjkVideoView";

    /**
     * Public so owners can query playback state; null before the first load and after release.
     */
    public IMediaPlayer mIMediaPlayer = null;
    private Context mContext;
    private SurfaceView mSurfaceView = null;
    private String mPath;
    private Map<String, String> mHeader;
    /**
     * Stays false in this class, so every player is created with the three hardware decoding
     * options set to 0.
     */
    private boolean mEnableMediaCodec = false;
    /**
     * Captured once when the surface is built; later size changes use this width.
     */
    private int screenW = 0;
    private AudioManager mAudioManager;
    private VideoPlayerListener mListener;

    public MyIjkVideoView(@NonNull Context context) {
        this(context, null);
    }

    public MyIjkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyIjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(Color.BLACK);
        // The surface is created in the constructor, before any player exists, so load can bind
        // its holder right away.
        createSurfaceView();
        mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    // 创建view，用以播放屏幕
    private void createSurfaceView() {
        screenW = ScreenUtil.getScreenWidth(mContext);
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                // The surface may change after load has run, so each change rebinds the player to
                // the holder; with no player the change is ignored.
                if (mIMediaPlayer!=null) {
                    mIMediaPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {

            }
        });
        // Wrap-content and centred; the actual pixel size comes from setFixedSize once the video
        // size is known.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Index 0 puts the surface beneath any other children of this layout.
        addView(mSurfaceView, 0, lp);
    }

    // 播放视频的各种监听设置
    private void setListener(IMediaPlayer player) {
        // Only prepared, size-change and completion events are wired, and of these only prepared
        // and completion reach mListener.
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        player.setOnCompletionListener(onCompletionListener);
    }

    public void setVideoListener(VideoPlayerListener listener) {
        this.mListener = listener;
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // With no listener set, the prepared event is dropped.
            if (mListener != null) {
                mListener.onPrepared(iMediaPlayer);
            }
        }
    };

    // 视频源路径
    public void setPath(String path) {
        // Delegates with a null header map.
        setPath(path, null);
    }

    public void setPath(String path, Map<String, String> header) {
        this.mPath = path;
        mHeader = header;
    }

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (mListener != null) {
                mListener.onCompletion(iMediaPlayer);
            }
            Log.d(TAG, "onCompletion: woqsdaghsduifseg///111");
        }
    };

    // 创建播放器并异步准备播放
    public void load() throws IOException {
        // The earlier player is stopped and released first, so only one player is attached to the
        // surface at a time.
        if (mIMediaPlayer != null) {
            mIMediaPlayer.stop();
            mIMediaPlayer.release();
        }
        mIMediaPlayer = createPlayer();
        setListener(mIMediaPlayer);
        // The display is bound before prepareAsync so frames have a target; surfaceChanged rebinds
        // it if the surface changes later.
        mIMediaPlayer.setDisplay(mSurfaceView.getHolder());
        mIMediaPlayer.setDataSource(mPath);
        // Returns at once; mPreparedListener fires when the source is ready.
        mIMediaPlayer.prepareAsync();
    }

    // 开始播放视频
    public void start() {
        if (mIMediaPlayer != null) {
            mIMediaPlayer.start();
        }
    }

    // 暂停播放视频
    public void pause() {
        if (mIMediaPlayer != null) {
            mIMediaPlayer.pause();
        }
    }

    // 停止播放
    public void stop() {
        if (mIMediaPlayer != null) {
            mIMediaPlayer.stop();
        }
    }

    // 重置播放器
    public void reset() {
        if (mIMediaPlayer != null) {
            mIMediaPlayer.reset();
        }
    }

    // 释放播放器
    public void release() {
        if (mIMediaPlayer != null) {
            // The player is reset before release, then the field is cleared so later calls do
            // nothing and load will not release the same player twice.
            mIMediaPlayer.reset();
            mIMediaPlayer.release();
            mIMediaPlayer = null;
        }
    }

    // 视频播放器的一系列设置
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ikPlayer = new IjkMediaPlayer();
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32); //SDL_FCC_RV16 ,SDL_FCC_RV32
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Keeps the player paused after preparing, so start has to be called, as the owner's
        // prepared callback does.
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "http-detect-range-support", 1);
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 100);//设置最小帧数
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ikPlayer.setVolume(1.0f, 1.0f);

        // The decoding choice is applied last, after the other options.
        setEnableMediaCodec(ikPlayer, mEnableMediaCodec);
        return ikPlayer;
    }

    private void setEnableMediaCodec(IjkMediaPlayer ikPlayer, boolean enable) {
        // Maps the flag to the 1 or 0 that the options take, and the same value is used for all
        // three options.
        int value = enable ? 1 : 0;
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", value);//硬解开关
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", value);//硬解视频旋转开关
        ikPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", value);//硬解分辨率自适应开关
    }

    //视频尺寸发生变化的监听
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            int pWidth = mp.getVideoWidth();
            int pHeight = mp.getVideoHeight();
            // Skips events that arrive before the dimensions are known, which also keeps the
            // division below from dividing by zero.
            if (pWidth == 0 || pHeight == 0) {
                return;
            }
            // Resizes only when the dimensions differ from the last ones applied.
            if (pHeight != lastH || pWidth != lastW) {
                // The height keeps the video's aspect ratio at screen width, multiplying before
                // dividing to keep integer precision. For a 1080-pixel-wide screen and a 1920x1080
                // video this gives 1080 * 1080 / 1920 = 607.
                mSurfaceView.getHolder().setFixedSize(screenW, screenW * pHeight / pWidth);
                lastH = pHeight;
                lastW = pWidth;
            }
        }
    };
    /**
     * Both start at 0, so the first nonzero video size always passes the change check.
     */
    private int lastH = 0;
    private int lastW = 0;
}
