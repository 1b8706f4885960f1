// Stand-in for ijkplayer's IjkMediaPlayer (video renderer). It decodes nothing: it keeps the
// player's state (source, prepared, playing) and tells the prepared listener when prepareAsync has
// run; the video size stays 0 and no frame is drawn.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Start sets playing only once the posted prepare task has set prepared; stop, reset and release
 * clear it again, and a prepare without a source silently does nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** The RV32 pixel format's four-character code. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder display;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnCompletionListener onCompletionListener;

    public IjkMediaPlayer() {
    }

    /**
     * Player and codec options tune the decoder, which this stand-in has not.
     */
    public void setOption(int category, String name, long value) {
    }

    /**
     * Volume is ignored here, while the real player applies it to audio output.
     */
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        display = sh;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
    }

    @Override
    public void reset() {
        playing = false;
        prepared = false;
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        display = null;
        onPreparedListener = null;
        onVideoSizeChangedListener = null;
        onCompletionListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * This listener is stored but never called, while the real player calls it when playback ends.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
