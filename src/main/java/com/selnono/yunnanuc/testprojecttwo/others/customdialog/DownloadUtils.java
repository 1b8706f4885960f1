/*
 * Copies an OkHttp response body into a file in 4096-byte chunks and reports the percent done on
 * the main thread after each chunk. Both streams are closed whether the copy ends or fails, and
 * any IOException reaches the caller.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadUtils {

    private static final int BUFFER_SIZE = 4096;

    public static void writeResponseBodyToDisk(ResponseBody body, String path, long fileSize, FileDownloadManager.ProgressListener progressListener) throws IOException {
        // FileOutputStream replaces anything already in the file at path.
        File file = new File(path);
        try (InputStream inputStream = body.byteStream();
             FileOutputStream outputStream = new FileOutputStream(file)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            long totalBytesRead = 0;
            Handler handler = new Handler(Looper.getMainLooper());

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                totalBytesRead += read;
                // Long math: 2048 bytes of 8192 gives 204800 / 8192 = 25. fileSize must not be
                // zero, or this division throws ArithmeticException.
                int progress = (int) ((totalBytesRead * 100) / fileSize);
                // Posts once per chunk, so the listener can get the same percent several times in
                // a row.
                handler.post(() -> progressListener.onProgressChanged(progress));
            }
            outputStream.flush();
        }
    }
}
