/*
 * Helpers for previewing images and for downloading a file with OkHttp and opening it.
 * getImageList and showImage prepare URLs for the ImagePreview library. The two download methods
 * share one flow: show a loading popup, send an async GET, work out a file name, write the body to
 * a path from UploadFileUtil, then open the file on the UI thread. Every outcome shows a toast and
 * dismisses the popup. They differ only in taking a Context that is cast to Activity, or an
 * Activity directly, and in which UploadFileUtil path method and open helper they call.
 */
package com.selnono.yunnanuc.testprojecttwo.main.imageTool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.lxj.xpopup.core.BasePopupView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class ImageViewUtil {
    /**
     * Order is kept, and each URL serves as both the original and the thumbnail; an empty list
     * gives an empty list.
     */
    public static List<ImageInfo> getImageList(List<String> list) {
        List<ImageInfo> imageInfoList = new ArrayList<>();
        for (String i:list) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(i);
            imageInfo.setThumbnailUrl(i);
            imageInfoList.add(imageInfo);
        }
        return imageInfoList;
    }

    /**
     * 调用第三方方法预览图片
     *
     * @param context  上下文
     * @param list     url集合
     * @param position 第几张图片
     */
    public static void showImage(Context context, List<String> list, int position) {
        // position is a zero-based index into list, so 2 opens the preview on the third URL.
        ImagePreview.getInstance()
                .setContext(context)
                .setIndex(position)
                .setImageList(list)
                .start();
    }

    /**
     * okhttp的下载工具类---当前页面
     *
     * @param pathUrl  文件路径
     * @param fileName 文件名
     */
    public static void toDownloadFile(final String pathUrl, String fileName, Context context) {
        Log.d("TAG", "toDownloadFile: sahousdgsk"+pathUrl +"////"+fileName);
        // The popup is shown before the request is queued so it covers the whole download;
        // failure, success and finally all dismiss it.
        BasePopupView basePopupView = ScreenUtil.getPopLoadingView(context, "加载中");
        ScreenUtil.showLoadingView(basePopupView);
        Log.i("DOWNLOAD", "startTime=" + System.currentTimeMillis() + "pathUrl" + pathUrl);
        Request request = new Request.Builder().url(pathUrl).build();
        //创建一个Call
        final Call call = new OkHttpClient().newCall(request);
        //执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                /*下载失败*/
                Log.i("DOWNLOAD", "download failed");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG).show();
                        ScreenUtil.dismissPopupView(basePopupView);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                File file = null;
                BufferedSink sink = null;
                try {
                    String url = pathUrl.substring(pathUrl.lastIndexOf("/") + 1);
                    String name = fileName;
                    // A caller-given fileName wins; a null or empty one falls back to the URL
                    // tail.
                    if (TextUtils.isEmpty(name)) {
                        name = url;
                    }
                    // Strips directory parts so that a name like "../x/y.png" reaches
                    // getDowloadFilePath as "y.png".
                    name = fileNameOf(name);
                    String dowloadFilePath = UploadFileUtil.getDowloadFilePath(name, context);
                    file = new File(dowloadFilePath);
                    // Checked before the sink is opened, so a non-2xx status goes to the catch
                    // block without this method writing a file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // writeAll copies the whole body, and the sink is closed here so the data is
                    // flushed before the UI thread opens the file.
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    // file was assigned after its declaration, so it is not effectively final;
                    // this copy lets the Runnable capture it.
                    File file1 = file;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openFile(context, file1);
                            Toast.makeText(context, "打开成功,文件位置:" + file1.getPath(), Toast.LENGTH_LONG).show();
                            ScreenUtil.dismissPopupView(basePopupView);
                        }
                    });
                } catch (Exception e) {
                    Log.e("ImageViewUtil", "onResponse: ", e);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "打开失败，请重试", Toast.LENGTH_LONG).show();
                            ScreenUtil.dismissPopupView(basePopupView);
                        }
                    });
                } finally {
                    // Runs on every path to release the response; the dismiss here runs on the
                    // callback thread, apart from the posted runnables.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                    ScreenUtil.dismissPopupView(basePopupView);
                }
            }
        });
    }

    /**
     * okhttp的下载工具类---当前页面
     *
     * @param pathUrl  文件路径
     * @param fileName 文件名
     */
    public static void toDownloadFileContext(final String pathUrl, String fileName, Activity activity) {
        Log.d("TAG", "toDownloadFile: sahousdgsk"+pathUrl +"////"+fileName);
        BasePopupView basePopupView = ScreenUtil.getPopLoadingView(activity, "加载中");
        ScreenUtil.showLoadingView(basePopupView);
        Log.i("DOWNLOAD", "startTime=" + System.currentTimeMillis() + "pathUrl" + pathUrl);
        Request request = new Request.Builder().url(pathUrl).build();
        //创建一个Call
        final Call call = new OkHttpClient().newCall(request);
        //执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                /*下载失败*/
                Log.i("DOWNLOAD", "download failed");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_LONG).show();
                        ScreenUtil.dismissPopupView(basePopupView);
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                File file = null;
                BufferedSink sink = null;
                try {
                    String url = pathUrl.substring(pathUrl.lastIndexOf("/") + 1);
                    String name = fileName;
                    if (TextUtils.isEmpty(name)) {
                        name = url;
                    }
                    name = fileNameOf(name);
                    String dowloadFilePath = UploadFileUtil.getDowloadFilePathContext(name, activity);
                    file = new File(dowloadFilePath);
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    File file1 = file;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openFileContext(activity, file1,activity);
                            Toast.makeText(activity, "打开成功,文件位置:" + file1.getPath(), Toast.LENGTH_LONG).show();
                            ScreenUtil.dismissPopupView(basePopupView);
                        }
                    });

                } catch (Exception e) {
                    Log.e("ImageViewUtil", "onResponse: ", e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "打开失败，请重试", Toast.LENGTH_LONG).show();
                            ScreenUtil.dismissPopupView(basePopupView);
                        }
                    });
                } finally {
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                    ScreenUtil.dismissPopupView(basePopupView);
                }
            }
        });
    }

    /**
     * 取文件名中不含目录的部分
     *
     * @param name 文件名
     */
    private static String fileNameOf(String name) throws IOException {
        // getName keeps only the last path segment, e.g. "a/b/c.txt" gives "c.txt"; only an empty
        // result, "." or ".." is rejected.
        String base = new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return base;
    }

    /**
     * 打开指定文件
     *
     * @param file file
     */
    private static void openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置intent的Action属性
            intent.setAction(Intent.ACTION_VIEW);
            //通过FileProvider获取文件的Uri
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // No MIME type is set, so the target app is chosen from the content URI alone.
            intent.setDataAndNormalize(fileUri);
            // Without this grant, the viewer app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            Intent.createChooser(intent, "请选择对应的软件打开该附件！");
        } catch (ActivityNotFoundException e) {
            Log.e("ImageViewUtil", "onResponse: ", e);
            Toast.makeText(context, "sorry附件不能打开，请下载相关软件！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开指定文件
     *
     * @param file file
     */
    private static void openFileContext(Context context, File file, Activity activity) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置intent的Action属性
            intent.setAction(Intent.ACTION_VIEW);
            //通过FileProvider获取文件的Uri
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.setDataAndNormalize(fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            Intent.createChooser(intent, "请选择对应的软件打开该附件！");
        } catch (ActivityNotFoundException e) {
            Log.e("ImageViewUtil", "onResponse: ", e);
            Toast.makeText(context, "sorry附件不能打开，请下载相关软件！", Toast.LENGTH_SHORT).show();
        }
    }
}
