/*
 * compressVideoLow starts a new thread that runs copyTracks. Each listener call is posted to the
 * main looper: onStart first, then onProgress for each sample when a duration is known, then
 * either onSuccess or onFail. copyTracks selects every source track and adds each to an MP4 muxer.
 * It then copies the samples, in the extractor's order with their times and key-frame flags, until
 * none are left. The extractor and muxer are released in a finally block.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.videoCompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Writes a video into a new MP4 file for upload, on a background thread; the listener hears of it on the main
 * thread. The tracks are copied as they are (the samples are not re-encoded).
 */
public class VideoCompress {

    private static final String TAG = "VideoCompress";

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            main.post(listener::onStart);
            // onProgress is posted once per sample, so a long video queues many main-thread
            // messages.
            boolean done = copyTracks(srcPath, destPath, percent -> main.post(() -> listener.onProgress(percent)));
            main.post(done ? listener::onSuccess : listener::onFail);
        }, TAG);
        thread.start();
    }

    private interface Progress {
        void onProgress(float percent);
    }

    private static boolean copyTracks(String srcPath, String destPath, Progress progress) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // tracks maps the extractor's track index to the muxer's, since the muxer numbers its
            // tracks on its own.
            int[] tracks = new int[extractor.getTrackCount()];
            long duration = 0;
            // The buffer must hold the largest sample: at least 1 MiB, or the larger
            // KEY_MAX_INPUT_SIZE that a track reports.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest track sets the duration used for the percentage.
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // The muxer accepts tracks only before start() and samples only after it, hence the
            // two loops.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // readSampleData returns a negative size once no samples are left.
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                if (duration > 0) {
                    // e.g. a sample at 2,500,000 µs of a 10,000,000 µs video reports 25%; min caps
                    // the value at 100.
                    progress.onProgress(Math.min(100f, info.presentationTimeUs * 100f / duration));
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            Log.d(TAG, "compressVideoLow: " + e);
            return false;
        } finally {
            // This runs after an exception too, so a failed copy also frees the extractor and
            // muxer. The muxer's release error is caught so it can't replace the return value.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    Log.d(TAG, "release: " + e);
                }
            }
        }
    }
}
