package com.selnono.yunnanuc.testprojecttwo.utils.file;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.main.imageTool.ImageViewUtil;
import com.selnono.yunnanuc.testprojecttwo.self.setting.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** the app's version name, as Settings reads it */
    public static String getAppVersionName(Context context) {
        return SettingActivity.getAppVersionName(context);
    }

    /** the local path of a picked file: UploadFileUtil resolves it */
    public static String getRealPathFromUri(Activity activity, Uri uri) {
        return UploadFileUtil.getRealPathFromUri(activity, uri);
    }

    /** downloads the file (named fileName, with fileType as its extension when it lacks one) and opens it */
    public static void toDownloadFile(String fileUrl, String fileName, String fileType, Activity activity) {
        String name = fileName;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileType) && !name.endsWith("." + fileType)) {
            name = name + "." + fileType;
        }
        ImageViewUtil.toDownloadFileContext(fileUrl, name, activity);
    }

    /** writes the stream to <files dir>/dir/prefix_<time>.extension */
    public static File writeToDisk(InputStream is, String dir, String prefix, String extension) {
        String name = prefix + "_" + System.currentTimeMillis() + (extension.isEmpty() ? "" : "." + extension);
        return writeToDisk(is, dir, name);
    }

    /** writes the stream to <files dir>/dir/name */
    public static File writeToDisk(InputStream is, String dir, String name) {
        File folder = new File(Yncce.getApplicationContext().getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }
}
