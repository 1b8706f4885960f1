package com.selnono.yunnanuc.testprojecttwo.utils.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.selnono.yunnanuc.testprojecttwo.Yncce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传文件工具类
 */

public class UploadFileUtil {



    /**
     * 获取临时图片地址
     */
    public static String getTempImagePath(Context context) {
        // The path is in the internal cache folder under a fixed name, so every caller gets the
        // same file; the folder is not created here.
        return getInternalCache(context) + File.separator + "my_upload_img.jpeg";
    }

    /**
     * 获取临时apk路径
     */
    public static String getTempApkPath(Context context) {
        // Fixed file name in the internal cache, so each call gives the same path.
        return getInternalCache(context) + File.separator + "悦居生活.apk";
    }

    /**
     * 获取 Download 目录下的 open_ad_img 文件
     */

    public static File getTempImageFile(Context context) {
        // getExternalDowloadDir creates Download/<package name>, but the open_ad_img entry itself
        // is not created, so the returned File may not exist yet.
        String dirPath = getExternalDowloadDir() + File.separator + "open_ad_img";
        File downImage = new File(dirPath);
        return downImage;
    }

    /**
     * 返回当前毫秒时间戳的后10位
     */
    public static String dateToStamp() {
        // The value is the millisecond clock, not seconds, as a decimal string; for example
        // 1234567890123 gives "4567890123", and the result repeats every 10^10 ms.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        return timeStamp.substring(timeStamp.length() - 10, timeStamp.length());
    }

    /**
     * 获取缓存语音地址
     */
    public static String getTempAudioPath(Context context) {
        // getExternalCacheDir creates the external cache folder if it is missing, so the parent
        // folder exists but the mp3 file may not.
        return getExternalCacheDir(context) + File.separator + "oa-audioLibs.mp3";
    }

    /**
     * 获取语音路径
     *
     * @param activity 上下文
     * @return 文件路径
     */

    public static String getTempAudioPathContext(Activity activity) {
        // Both Download/<package name> and its temp child are created by the helpers before the
        // name is appended.
        return getExternalTempFileDirContext(activity) + File.separator + "oa-audioLibs.mp3";
    }
    /**
     * 获取 Download/包名/temp 目录
     */
    private static String getExternalTempFileDirContext(Activity activity) {
        String dirPath = getExternalDowloadDirContext(activity) + File.separator + "temp";
        File downDir = new File(dirPath);
        if (!downDir.exists()){
            // The result of mkdirs is not checked; the path is returned even if creation failed.
            downDir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 获取Download 目录 带包名
     */
    private static String getExternalDowloadDirContext(Activity activity) {
        // Same folder as getExternalDowloadDir, but the package name comes from the given
        // Activity.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File
                .separator + activity.getPackageName();
        File downDir = new File(dirPath);
        if (!downDir.exists()){
            downDir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 获取缓存文件路径
     */
    public static String getTempFilePath(String path, Context context) {
        // path is appended as given, so a value containing separators points into subfolders that
        // this method does not create.
        return getExternalCacheDir(context) +  File.separator + path;
    }

    /**
     * 获取Download路径
     */
    public static String getDowloadFilePath(String path, Context context) {
        // Creates Download/<package name> if missing, logs the full path and returns it; the file
        // itself is not created.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File
                .separator + context.getPackageName();
        File downDir = new File(dirPath);
        if (!downDir.exists()){
            downDir.mkdirs();
        }
        String filePath = dirPath + File.separator + path;
        Log.i("DOWNLOAD", "filePath " + filePath);
        return filePath;
    }

    /**
     * 创建 files/apk_update 目录，并原样返回传入的路径
     * @param path 文件地址
     * @param context 上下文
     */
    public static String creatNewPath(String path, Context context){
        // Only effect is creating files/apk_update; the argument is returned unchanged.
        String filePaths = context.getFilesDir().getAbsolutePath() + File.separator +"apk_update";
        File mkfiles = new File(filePaths);
        if (!mkfiles.exists()){
            mkfiles.mkdirs();
        }
        String mylocaPath = mkfiles + File.separator;
        Log.i("DOWNLOAD", "filePathsdagsg " + filePaths);
        return path;
    }
    /**
     * 将Uri转化为路径
     *
     * @param contextWeakReference 上下文
     * @param inUriOS              待转化的Uri
     */
    public static String getRealPathFromUri(Activity contextWeakReference, Uri inUriOS) {
        // Starts empty so the length checks below can tell whether a stage found a path.
        String realFilePath = "";
        if (ContentResolver.SCHEME_FILE.equals(inUriOS.getScheme())) {
            realFilePath = inUriOS.getPath();
            if (realFilePath.length() > 0) { // 先按安卓原生方式获取文件路径
                return realFilePath;
            }
        }

        // Document ids here look like "primary:DCIM/a.jpg", which splits into the volume "primary"
        // and the relative path "DCIM/a.jpg", giving <external storage>/DCIM/a.jpg.
        if (isExternalStorageDocument(inUriOS)) {
            final String docId = DocumentsContract.getDocumentId(inUriOS);
            final String[] split = docId.split(":");
            final String type = split[0];
            if ("primary".equalsIgnoreCase(type)) {
                realFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else {
                // 非 primary 卷：取第二个外部媒体目录所在存储的根路径
                File[] medirs = contextWeakReference.getExternalMediaDirs();
                if (medirs.length > 1) {
                    realFilePath = medirs[1].getAbsolutePath();
                    // For example, "/storage/ABCD-1234/Android/media/pkg" is cut before "Android"
                    // to "/storage/ABCD-1234/", then split[1] is appended; with one media dir or
                    // fewer the path stays empty and later stages run.
                    String sdcard = realFilePath.substring(0, realFilePath.indexOf("Android"));
                    realFilePath = sdcard + split[1];
                }
            }
            if (realFilePath.length() > 0) {
                return realFilePath;
            }
        }
        Uri contentUri = null;
        String fileDocId = "";

        try {
            fileDocId = DocumentsContract.getDocumentId(inUriOS);
        } catch (Exception exception) {
            // getDocumentId throws for Uris that are not document Uris, so those go straight to
            // the copy fallback.
            return getInternalPath(contextWeakReference, inUriOS);
        }

        String[] split = fileDocId.split(":");
        String prefixInDevice = "";
        String type;
        String contentId;
        // "image:42" gives type "image" and id "42"; an id with no colon such as "42" gives type
        // "" and id "42".
        if (split.length > 1) {
            type = split[0];
            contentId = split[1];
        } else {
            type = prefixInDevice;
            contentId = split[0];
        }
        String selection;
        String[] selectionArgs = new String[]{contentId};
        // On API 29+, the type picks the table. "raw" ids carry the path after the colon and are
        // returned as is. An empty type leaves contentUri null so no query runs, and any other
        // type uses the Downloads table.
        if (Build.VERSION.SDK_INT >= 29) {
            switch (type) {
                case "image":
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "video":
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "audio":
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "raw":
                    return contentId;
                case "":
                    break;
                default:
                    contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            }
            if (isDownloadsDocument(inUriOS) && contentUri != null) {
                selection = MediaStore.MediaColumns._ID + "=?";
                realFilePath = getDataColumn(contextWeakReference, contentUri, selection, selectionArgs);
            }
            // The authority checks exclude each other, so at most one query runs. The "document"
            // type would map to the Downloads table via default, but it is skipped for media
            // documents.
            if (isMediaDocument(inUriOS) && contentUri != null && !"document".equals(type)) {
                selection = MediaStore.MediaColumns._ID + "=?";
                realFilePath = getDataColumn(contextWeakReference, contentUri, selection, selectionArgs);
            }

            // A null result (no row) or an empty one falls past the API < 29 block to the copy at
            // the end.
            if (realFilePath != null && realFilePath.length() > 0) {
                return realFilePath;
            }
        }

        // On API levels below 29, Download documents are looked up through the public_downloads
        // Uri. parseId reads the last path segment as a number; a non-numeric one is copied instead.
        if (Build.VERSION.SDK_INT < 29) {
            if (isDownloadsDocument(inUriOS)) {
                try {
                    return getDataColumn(contextWeakReference,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), ContentUris.parseId(inUriOS)), null, null);
                } catch (NumberFormatException e) {
                    return getInternalPath(contextWeakReference, inUriOS);
                }
            }
            // Media documents on older APIs reuse the same "_id=?" selection with the id split
            // from the document id.
            if (isMediaDocument(inUriOS)) {
                switch (type) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "raw":
                        return contentId;
                }
                selection = MediaStore.MediaColumns._ID + "=?";
                realFilePath = getDataColumn(contextWeakReference, contentUri, selection, selectionArgs);
            }

            if (realFilePath != null && realFilePath.length() > 0) {
                return realFilePath;
            }
        }
        // Reached when no stage produced a path; the content is copied instead.
        return getInternalPath(contextWeakReference, inUriOS);
    }

    // 查询 uri 对应记录的 _data 列
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // MediaStore.Images.Media.DATA is the shared "_data" column, so this projection works for
        // images, video, audio, downloads and the public_downloads Uri alike.
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read. Null is returned when the query gives no cursor or no
            // rows, and the finally block closes the cursor on both return paths.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * 将 Uri 内容复制到外部缓存目录，并返回该文件路径
     *
     * @param contextWeakReference 上下文
     * @param inUri                待转化的Uri
     */
    private static String getInternalPath(Activity contextWeakReference, Uri inUri) {
        ContentResolver contentResolvers = contextWeakReference.getContentResolver();
        if (null == contentResolvers) {
            // Every early exit here returns "" except a null input stream, which returns null.
            return "";
        }

        // getFileName returns "" when there is no row. getName keeps only the last segment, so
        // "../x/a.pdf" becomes "a.pdf" and the copy stays inside the cache folder.
        String fileName = new File(getFileName(contextWeakReference, inUri)).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            return "";
        }
        // Covers an empty display name too, since "" has no dot.
        if (fileName.lastIndexOf(".") == -1) {
            Log.e("TAG", "文件没有后缀名, 直接返回");
            return "";
        }
        // 创建目标文件
        File cropFile = new File(getTempFilePath(fileName, contextWeakReference));
        // 复制选取文件到目标文件中
        try (InputStream inputStream = contentResolvers.openInputStream(inUri); OutputStream outputStream = new
                FileOutputStream(cropFile)) {
            // The output stream is already open here, so an empty file is left at the target path
            // when this returns.
            if (null == inputStream) {
                return null;
            }
            byte[] buffer = new byte[1024];
            int temp;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((temp = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, temp);
            }
        } catch (IOException e) {
            // A failed copy returns "", since the file may hold only part of the content.
            Log.e("TAG", "getRealPathFromUri: ", e);
            return "";
        }
        return cropFile.getAbsolutePath();
    }


    /**
     * 获取uri 文件名
     *
     * @param context 上下文
     */
    @SuppressLint("Range")
    private static String getFileName(Context context, Uri uri) {
        String displayName = "";
        // A null projection returns all columns. Only DISPLAY_NAME of the first row is read, and
        // "" is kept when there is no cursor or row.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.i("TAG", "Display Name: " + displayName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * 是否是经过外部存储的文档
     *
     * @param uri 待转化的Uri
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        // Authority checks like this one choose which branch of getRealPathFromUri handles a Uri.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 是否是Downloads的文档
     *
     * @param uri 待转化的Uri
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 是否是经过媒体库的文档
     *
     * @param uri 待转化的Uri
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * 获取外部缓存目录
     *
     * @return dir
     */
    private static String getExternalCacheDir(Context context) {
        // The folder is created if missing, and the path is returned whether or not mkdirs
        // succeeded.
        String absolutePath = context.getExternalCacheDir().getAbsolutePath();
        File fileDir = new File(absolutePath);
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }
        return absolutePath;
    }

    /**
     * 获取内部缓存目录
     */
    private static String getInternalCache(Context context) {
        // Unlike the external helpers, this does not call mkdirs.
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 获取Download 目录 带包名
     */
    private static String getExternalDowloadDir() {
        // Same folder as getExternalDowloadDirContext, but the package name comes from
        // Yncce.getApplicationContext(), so callers need no Context.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File
                .separator + Yncce.getApplicationContext().getPackageName();
        File downDir = new File(dirPath);
        if (!downDir.exists()){
            downDir.mkdirs();
        }
        return dirPath;
    }


    /**
     * 获取Download路径
     */
    public static String getDowloadFilePathContext(String path, Activity activity) {
        // The helper creates Download/<package name>; only the file path is built, the file is not
        // created.
        String filePath = getExternalDowloadDirContext(activity) + File.separator + path;
        return filePath;
    }

}
