/*
 * Runs one recorder and one player over the single file at UploadFileUtil.getTempAudioPath.
 * startRecord ends playback, releases any earlier recorder, deletes the old file and starts an
 * MPEG-4/AAC recording; levelReader then polls the amplitude every LEVEL_INTERVAL on the main
 * looper until releaseRecorder removes it. stopRecord keeps the file and reports its length,
 * cancelRecord deletes it, and playRecord plays whatever file is there. The listeners are
 * optional, and each is checked for null before use.
 */
package com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload.voiceRecoderManager;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to UploadFileUtil.getTempAudioPath (the file the uploaders read), plays it back, and
 * reports the volume while recording (to the listener and to the VisualizerView, when one is given).
 */
public class VoiceRecoderManager {

    private static final String TAG = "VoiceRecoderManager";
    /** how often the volume is read while recording */
    private static final long LEVEL_INTERVAL = 100;
    /** the largest value of MediaRecorder.getMaxAmplitude */
    private static final double MAX_AMPLITUDE = 32767.0;

    private final Activity activity;
    private final VisualizerView visualizerView;
    /**
     * Bound to the main looper, so levelReader and the level listener run on the UI thread
     * whichever thread started the recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Wall-clock time the recorder started; stopRecord counts the reported length from it.
     */
    private long startTime;

    private IOnStopPlayResult iOnStopPlayResult;
    private IOnRecordingyResult iOnRecordingyResult;
    private IOnRecordFinishResult onRecordFinishResult;

    /** "stopPlay" when the playback of the recording has ended */
    public interface IOnStopPlayResult {
        void onResult(String result);
    }

    /** the volume while recording, 0 to 1 */
    public interface IOnRecordingyResult {
        void onResult(double result);
    }

    /** "nomal_<seconds>" when a recording has been stopped and kept */
    public interface IOnRecordFinishResult {
        void onResult(String result);
    }

    public VoiceRecoderManager(Activity activity, VisualizerView visualizerView) {
        this.activity = activity;
        this.visualizerView = visualizerView;
    }

    public void setiOnStopPlayResult(IOnStopPlayResult iOnStopPlayResult) {
        this.iOnStopPlayResult = iOnStopPlayResult;
    }

    public void setiOnRecordingyResult(IOnRecordingyResult iOnRecordingyResult) {
        this.iOnRecordingyResult = iOnRecordingyResult;
    }

    public void setOnRecordFinishResult(IOnRecordFinishResult onRecordFinishResult) {
        this.onRecordFinishResult = onRecordFinishResult;
    }

    public void startRecord() {
        stopPlayRecord();
        releaseRecorder();
        File file = new File(UploadFileUtil.getTempAudioPath(activity));
        // The old recording is removed before the new one starts, so a start that fails leaves no
        // earlier file to upload or play.
        file.delete();
        if (visualizerView != null) {
            visualizerView.clear();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            handler.postDelayed(levelReader, LEVEL_INTERVAL);
        } catch (IOException | IllegalStateException e) {
            Log.d(TAG, "startRecord: " + e);
            releaseRecorder();
        }
    }

    /**
     * Stops the recording and keeps it; reports "nomal_<whole seconds>".
     */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // Taken before stop and cut to whole seconds: 2.9 s gives 2, reported as nomal_2.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.d(TAG, "stopRecord: " + e);
            releaseRecorder();
            new File(UploadFileUtil.getTempAudioPath(activity)).delete();
            return;
        }
        releaseRecorder();
        if (onRecordFinishResult != null) {
            onRecordFinishResult.onResult("nomal_" + seconds);
        }
    }

    /**
     * Stops the recording and throws it away.
     */
    public void cancelRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // A failed stop is only logged here, since the file is deleted either way.
            Log.d(TAG, "cancelRecord: " + e);
        }
        releaseRecorder();
        new File(UploadFileUtil.getTempAudioPath(activity)).delete();
    }

    public void playRecord() {
        stopPlayRecord();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(UploadFileUtil.getTempAudioPath(activity));
            // On completion the player is released before iOnStopPlayResult hears stopPlay, so the
            // listener can start playRecord again at once.
            mediaPlayer.setOnCompletionListener(mp -> {
                stopPlayRecord();
                if (iOnStopPlayResult != null) {
                    iOnStopPlayResult.onResult("stopPlay");
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "playRecord: " + e);
            // A missing or unreadable file lands here; the player is released and no stopPlay is
            // reported.
            stopPlayRecord();
        }
    }

    public void stopPlayRecord() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void releaseRecorder() {
        // The pending level read is removed before release; levelReader also returns when
        // mediaRecorder is null, as a second guard.
        handler.removeCallbacks(levelReader);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private final Runnable levelReader = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            // getMaxAmplitude gives the peak since its last call, so each reading covers about the
            // last 100 ms; 16384 maps to about 0.5, and the cap keeps it at most 1.
            double level = Math.min(mediaRecorder.getMaxAmplitude() / MAX_AMPLITUDE, 1.0);
            if (iOnRecordingyResult != null) {
                iOnRecordingyResult.onResult(level);
            }
            if (visualizerView != null) {
                visualizerView.addLevel(level);
            }
            // It re-posts itself until releaseRecorder removes it or finds the recorder null.
            handler.postDelayed(this, LEVEL_INTERVAL);
        }
    };
}
