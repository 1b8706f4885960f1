/*
 * Runs one file upload started from a WebView page. showLoadFile stores the page, context,
 * business path and type, then opens a photo chooser, a voice recorder or the video camera. Camera
 * and gallery results come back only when the hosting Activity forwards its onActivityResult here,
 * so showLoadFile must run first on the same instance. uploadImg sends the file to the minio
 * upload path, adding a duration in seconds for audio and video. On a response code of 0 it calls
 * JavaScript in the WebView with the returned data. The context is cast to Activity throughout, so
 * it has to be one.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.fileLoadManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.SelectAnnexDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.NetPathManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload.VoiceUploadManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.GetIntentUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.kark.cameraui.CameraActivity;
import com.lxj.xpopup.core.BasePopupView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class FileLoadManager {
    private String type;
    private String bizPath;
    private Context context;
    private WebView mWebView;
    private String mTempPhotoPath;
    private String currentVoiceDuration;
    private BasePopupView loadView;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
     * camera photo, 2 for a gallery image, 3 for recorded video.
     */
    private final int PICK = 1;                   //拍照
    private final int VIDEO_PICK = 3;
    private final int IMAGE_RESULT_CODE = 2;    //本地图片

    //调用文件上传入口
    /**
     * @param type 文件上传类型： 1-图片 2-录音 3视频
     * */
    public void showLoadFile(String type, String bizPath, WebView mWebView, Context context){
        // Each call overwrites the shared state, so one instance tracks a single upload at a time.
        this.mWebView = mWebView;
        this.context = context;
        this.bizPath = bizPath;
        this.type = type;
        loadView = ScreenUtil.getPopLoadingView(context, "上传中");
        // Only "1", "2" and "3" start anything. For any other value the loading popup is still
        // created but nothing opens.
        if (type.equals("1")){
            gotoSelectAnnex();
        }else if (type.equals("2")){
            recordVoice();
        }else if (type.equals("3")){
            gotoVideo();
        }
    }

    /**调用录音弹窗接口*/
    private void recordVoice() {
        //录音 生成录音文件途径
        //可以监听结果
        new VoiceUploadManager().showVoiceLoadView((Activity) context, mWebView).setiOnRecordedResult(new VoiceUploadManager.IOnRecordedResult() {
            @Override
            public void onResult(String voiceFileName) {       //录音文件获取
                // The recorder result string is kept because uploadImg later splits it on "_" and
                // uses element 1 as the duration: "rec_15_finished" would give durations=15. The
                // file uploaded is the fixed temp audio path, not this string.
                if (voiceFileName.contains("finished")) {
                    //获取了录音的音频文件地址
                    currentVoiceDuration = voiceFileName;
                    uploadImg(UploadFileUtil.getTempAudioPath(context));
                }
            }
        });
    }

    /**调用拍照或者上传图片的dialog*/
    private void gotoSelectAnnex() {
        String[] items = {"拍照", "本地图片"};
        SelectAnnexDialog dialog = new SelectAnnexDialog(context, items, new SelectAnnexDialog.IonWhichToSelected() {
            @Override
            public void onResult(int which) {
                if (which == 0) {       //相机
                    Intent in = GetIntentUtil.getCameraIntent((Activity) context);
                    // The path is stored before the camera starts; the PICK branch of
                    // onActivityResult uploads whatever is at this path.
                    mTempPhotoPath = UploadFileUtil.getTempImagePath(context);
                    ((Activity) context).startActivityForResult(in, PICK);
                } else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, IMAGE_RESULT_CODE);
                }
            }
        });
        // A ColorDrawable built with no colour is transparent, so only the dialog layout itself is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.show();
    }


    /**录制视频*/
    private void gotoVideo() {
        Intent intent = new Intent(context, CameraActivity.class);
        ((Activity) context).startActivityForResult(CameraActivity.newIntent(context, "video"), VIDEO_PICK);
    }

    public static String getTempVideoPath(Context context) {
        // Gives "<external cache dir>/oa-video", which dealVideo treats as a directory.
        return getExternalCacheDir(context) + File.separator + "oa-video";
    }
    private static String getExternalCacheDir(Context context) {
        String path = context.getExternalCacheDir().getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    private void dealVideo() {
        String path = getTempVideoPath(context);        //文件路径
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The upload path is fixed as ".../oa-video/tempVideo.mp4", so the file last written there
        // is what gets sent.
        path = dir.getAbsolutePath() + "/";
        path = path + "tempVideo.mp4";
        uploadImg(path);
    }

    //文件上传回调在此使用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: skajhgis打开了"+requestCode+resultCode);
        // Request codes not listed here, and results other than OK, are ignored, and no upload
        // starts.
        switch (requestCode) {
            case PICK:          //拍照或者调用相机进行图片上传
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("TAG", "onActivityResult: skajhgis打开了");
                    String mediaPath = mTempPhotoPath;
                    uploadImg(mediaPath);       //进行上传文件至后台
                }
                break;
            case 200:           //返回adapter选择视频地址
                // -1 is the value of Activity.RESULT_OK.
                if (resultCode == -1) {
                    Uri selectedImage = data.getData();
                    String mediaPath = UploadFileUtil.getRealPathFromUri((Activity) context, selectedImage);
                    uploadImg(mediaPath);
                }
                break;
            case VIDEO_PICK:
                if (resultCode == Activity.RESULT_OK) {      //拍摄视频的回调
                    Log.d("TAG", "onActsdagsdivityResult: 从录制界面返回"+resultCode);
                    dealVideo();
                }
                break;
            case IMAGE_RESULT_CODE:         //接收本地图片选择的回调
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // The gallery returns a content Uri, which is turned into a file path because
                    // uploadImg needs a File.
                    String mediaPath = FileUtil.getRealPathFromUri((Activity) context, selectedImage);
                    uploadImg(mediaPath);
                }
                break;
            default:
                break;
        }
    }

    /**                 上传文件至后台服务器
     * */
    private void uploadImg(String mediaPath) {
        //进入上传请求由图标
        ScreenUtil.showLoadingView(loadView);
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        String uploadUrl;
        File file = new File(mediaPath);
        params.put("file", file);
        Log.d("TAG", "uploadImg: filewestqgownerApi/minio/upload?bizPath="+bizPath);
        // bizPath is appended as it is: "repair" gives "ownerApi/minio/upload?bizPath=repair".
        uploadUrl = NetPathManager.minio_upload+"?bizPath="+bizPath;
        Log.d("TAG", "uploadImg: dsyoiewkjsdaf///"+bizPath);
        if (type.equals("3")){
            // Duration in milliseconds divided by 1000 gives whole seconds: 12,345 ms becomes
            // "12". A long's text has no dot, so split[0] is always the whole string.
            String mediaPath2 = String.valueOf(getVedioTotalTime(file).longValue() / 1000);
            String[] split = mediaPath2.split("\\.");
            uploadUrl += "&durations=" + split[0];
        }else if (type.equals("2")){
            String[] split = currentVoiceDuration.split("_");
            uploadUrl += "&durations=" + split[1];
        }
        /**进行后台请求 上传本地文件*/
        RestClient.builder().url(uploadUrl).file(file)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {       //相册和本地文件进行上传回调
                        // Only code 0 reaches the WebView. Any other code, a failure or an error
                        // just closes the loading popup, and the page receives nothing.
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAGsdagsdgewt", "请求失败！sdaf"+response);
                        if (code == 0) {        //后台图片上传成功回调
                            // The whole response is parsed again as a Map so that sendFileToH5 can
                            // take its "data" object.
                            Map<String, Object> res = (Map<String, Object>) JSON.parse(response);
                            Log.d("TAG", "onSuccess: 上传成功："+ res.toString());
                            sendFileToH5(res);      //进行回调至前台H5
                            ScreenUtil.dismissPopupView(loadView);       //成功后消除上传图标
                        } else {
                            ScreenUtil.dismissPopupView(loadView);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg+code+"这是Error信息");
                ScreenUtil.dismissPopupView(loadView);
            }
        }).build().upload();

    }

    /**
     * 文件上传至后台成功
     * 需要进行文件回调至前台H5
     * */
    private void sendFileToH5(Map<String, Object> res) {
        // The "data" object is turned back into JSON text for the JavaScript call.
        Map<String, Object> map2 = (Map<String, Object>) res.get("data");
        Log.d("TAG", "onResponse: woqasdfejwng"+map2.toString());
        JSONObject obj = new JSONObject(map2);

        // The page's media modal is closed first, then getFileUrl gets the JSON inside single
        // quotes, for example javascript:getFileUrl('{"url":"..."}').
        mWebView.loadUrl("javascript:closeMediaModal()");
        mWebView.loadUrl("javascript:getFileUrl('"+obj+"')");


    }

    /**
     * Returns the media duration in milliseconds from the file's metadata, or null when the file
     * does not exist.
     */
    public static Long getVedioTotalTime(File file) {
        if (!file.exists()) {
            Log.d("TAG", "视频文件不存在");
            return null;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Long mVedioTotalTime;
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());//传入文件路径
            mVedioTotalTime = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            // release runs in finally, so the retriever is freed even if setDataSource throws. An
            // exception from release itself is only logged.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                Log.d("TAG", "release: " + e);
            }
        }
        Log.d("TAG", "视频文件不存在sdagsdg" + mVedioTotalTime);
        return mVedioTotalTime;
    }
}
