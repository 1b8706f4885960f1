/*
 * Opens the system installer for an APK on disk with an ACTION_VIEW intent. From Android 7.0 on,
 * the file is passed through a FileProvider content URI with read permission granted; on older
 * versions a file URI is used. If the file is missing, the method returns and does nothing. Errors
 * while building the URI or starting the activity are caught and only printed.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallUtils {

    /**
     * 根据文件地址，进行APk文件的安装
     * 兼容Android 7.0 以上版本
     *
     * @param path       APK文件地址
     */
    public static void installApk(Context context,String path) {

        //1、找到文件,如果存在此路径，走安装流程

        File file = new File(path); //安装包路径

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Checked before any URI is built, so a missing file never reaches the installer.
        if (!file.exists()) {//安装文件失败，apk安装包不存在
            return;
        }

        // From 7.0 a file URI handed to another app throws FileUriExposedException, hence the
        // content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容版本处理
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // addFlags keeps the read grant set above; NEW_TASK lets a context that isn't an
            // Activity start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                //包名 + ".fileprovider" 即是在清单文件中配置的authorities

                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

                intent.setAction(Intent.ACTION_VIEW);

                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            } catch (Exception e) {

                // If this runs, the intent has no data but is still passed to startActivity below.
                Log.d("TAG", "autoInstallApk: sag" + e.toString());
                e.printStackTrace();
            }

        } else {

            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");//数据和类型

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新的堆栈开始一个活动
        }
        //处理并启动意图
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
