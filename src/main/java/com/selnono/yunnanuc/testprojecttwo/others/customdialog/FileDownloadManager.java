package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file (the update's APK) over HTTP on a worker thread into destPath. Progress goes
 * through DownloadUtils, which posts whole percentages to the main thread; completion and failure
 * are posted there too, after the last progress.
 */
public class FileDownloadManager {

    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onDownloadCompleted();

        void onDownloadFailed(String errorMessage);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void downloadFile(final String url, final String destPath, final ProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        fail(listener, "HTTP " + response.code());
                        return;
                    }
                    // A body of unknown or zero length can't report progress (DownloadUtils divides by it).
                    if (body.contentLength() <= 0) {
                        fail(listener, "empty download");
                        return;
                    }
                    DownloadUtils.writeResponseBodyToDisk(body, destPath, body.contentLength(), listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadCompleted();
                        }
                    });
                } catch (Exception e) {
                    fail(listener, String.valueOf(e.getMessage()));
                }
            }
        }, "apk-download").start();
    }

    private void fail(final ProgressListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(message);
            }
        });
    }
}
