/*
 * Writes a downloaded response body to disk on a background thread, then returns to the main
 * thread. There it reports the saved file's path to the success callback, signals the end of the
 * request and tries to open the file with the package installer. Arguments arrive positionally as
 * an Object array. doInBackground produces the File that onPostExecute hands on to autoInstallApk.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.download;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IRequest;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class SaveFileTask extends AsyncTask<Object, Void, File> {
    private final ISuccess SUCCESS;
    private final IRequest REQUEST;

    public SaveFileTask(IRequest REQUEST, ISuccess SUCCESS) {
        this.REQUEST = REQUEST;
        this.SUCCESS = SUCCESS;
    }


    /**
     * The expected params order is [0] directory, [1] extension, [2] ResponseBody and [3] file
     * name or null. An empty or null directory falls back to "apk_update". A null extension
     * becomes "" so that toLowerCase cannot throw. For example, ("", "APK", body, null) leads to
     * writeToDisk(is, "apk_update", "apk", "APK").
     */
    @Override
    protected File doInBackground(Object... params) {
        String downloadDir = (String) params[0];
        String extension = (String) params[1];
        final ResponseBody body = (ResponseBody) params[2];
        final String name = (String) params[3];
        final InputStream is = body.byteStream();
        if (downloadDir == null || downloadDir.equals("")) {
            downloadDir = "apk_update";
        }
        if (extension == null || extension.equals("")) {
            extension = "";
        }
        if (name == null) {
            return FileUtil.writeToDisk(is, downloadDir, extension.toLowerCase(), extension);
        } else {
            return FileUtil.writeToDisk(is, downloadDir, name);
        }

    }

    //主线程异步加载成功以后执行
    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (SUCCESS != null) {
            SUCCESS.onSuccess(file.getPath());
        }
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }

        autoInstallApk(file);

    }

    //自动安装apk
    private void autoInstallApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!file.exists()) return;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // This authority must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                String authority =Yncce.getApplicationContext().getPackageName()+".fileprovider";
                //7.0以上版本使用FileProvider
                Uri contentUri = FileProvider.getUriForFile(Yncce.getApplicationContext().getApplicationContext(),authority, file);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                Log.d("TAG", "autoInstallApk: sag" + e.toString());
                e.printStackTrace();
            }
        } else {//7.0以下版本
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from an application context
            // rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity handles the intent, startActivity throws, and the exception is caught so
        // the task does not crash.
        try {
            Yncce.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
