/*
 * Hosts an H5 page in a WebView and bridges it to native features. onCreate reads the pathUrl and
 * ifTotallUrl extras. initView then builds the final URL, attaches both WebView clients, adds the
 * view to its container and exposes JavaScriptMethod to page script as "messageHandlers". Page
 * script calls that bridge to open payment dialogs, dial, compose an SMS, download files, share to
 * WeChat or ask for token and device data, and answers come back through evaluateJavascript into
 * page functions such as paySuccess, backTheTokenData and initialUserInfo. The back key and the
 * bridge share the ifstopBack flag, and pathUrl with ifTotallUrl also decides which host
 * isTrustedUrl accepts.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.WebBaseActivity;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.AndroidBug5497Workaround;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewTwoDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialogTwo;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.updateManager.UpdateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class NewCommonWebActivity extends WebBaseActivity implements View.OnKeyListener {
    private static final String TAG = NewCommonWebActivity.class.getSimpleName();

    /**
     * Comes from getWebView and is set to null in onDestroy; setInitInfoToH5 and both back-key
     * handlers check for null before using it.
     */
    private WebView mWebVeiw = null;
    /**
     * A path that is appended to the base H5 host unless ifTotallUrl is true. isTrustedUrl also
     * reads it.
     */
    private String pathUrl = null;
    /**
     * Holds the sign data string that tellH5Token last loaded before sending it to the page.
     */
    private String dataStr = null;
    /**
     * When true, pathUrl is loaded as given and its host and scheme become the ones isTrustedUrl
     * accepts.
     */
    private boolean ifTotallUrl = false;//是否是完整路径
    private LinearLayoutCompat mainView;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_common_web_activity);

        ScreenUtil.setAndroidNativeLightStatusBar(this,true);
        mainView = findViewById(R.id.web_common_view);
        AndroidBug5497Workaround.assistActivity(this,mainView);

        Intent intent = getIntent();
        pathUrl = intent.getStringExtra("pathUrl");
        // The extra defaults to false when it is absent, so pathUrl is then treated as a relative
        // path.
        ifTotallUrl = intent.getBooleanExtra("ifTotallUrl",false);

        // Must run after the two extras are read, because initView builds the URL from them.
        initView();
    }

    private void initView() {
        progressBar = findViewById(R.id.progress_bar);

        // If the base class gives no WebView, nothing is loaded, attached or bridged.
        mWebVeiw = getWebView();
        if (mWebVeiw!=null){
            mWebVeiw.setWebViewClient(new MyWebViewClient());
            mWebVeiw.setWebChromeClient(new MyWebChromeClient());

            // For example, a pathUrl of "/notice/detail" loads the base host plus that path. Any
            // pathUrl that contains "/payment/list", such as "/payment/list?id=3", is replaced by
            // the fixed pay list URL, so its query is dropped.
            if (ifTotallUrl) {
                mWebVeiw.loadUrl(pathUrl);
            }else {
                if (pathUrl.contains("/payment/list")){
                    mWebVeiw.loadUrl("https://owner-h5.example/pay/list");
                }else {
                    mWebVeiw.loadUrl("https://owner-h5.example" + pathUrl);
                }
            }

            Log.d(TAG, "addWebView: sdhgoqwienghttps://owner-h5.example"+pathUrl);

            FrameLayout frameLayout = findViewById(R.id.web_container);
            // Loading has already started when the view is attached to web_container.
            frameLayout.addView(mWebVeiw);

            JavaScriptMethod javaScriptMethod = new JavaScriptMethod();

            // Page script reaches the bridge as window.messageHandlers.<method>(...). Bridge calls
            // arrive off the UI thread, which is why most of the methods post their work through
            // runOnUiThread.
            mWebVeiw.addJavascriptInterface(javaScriptMethod, "messageHandlers");

        }
    }

    /**
     * 跳转到短信编辑界面
     * phone 设置收信号码 ，message 设置待发送的短信内容
     * */
    private void toSendMessageAct(String phone,String message) {
        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the phone, and
        // sms_body prefills the text. The user still sends it.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * app 更新
     * */
    private void upDataApp() {
        // The update check answers through a map with the keys update, newVersion,
        // updateDescription, apkUrl and forceUpdate. The casts expect a Boolean for both flags and
        // Strings for the rest. The dialog appears only when update is true.
        new UpdateManager().checkIfNeedUpdate(this, new UpdateManager.IOnNetUpdateListener() {
            @Override
            public void onNetUpdate(Map<String, Object> map) {
                Log.d("TAG", "onNetUpdate: sdyaowekjhassdf///" + map);
                boolean update = (boolean) map.get("update");
                if (update) {
                    String newVersion = (String) map.get("newVersion");
                    String updateDescription = (String) map.get("updateDescription");
                    String apkUrl = (String) map.get("apkUrl");
                    boolean forceUpdate = (boolean) map.get("forceUpdate");

                    UpdateDialogTwo updateDialog = new UpdateDialogTwo(newVersion,updateDescription, apkUrl, forceUpdate, NewCommonWebActivity.this);
                    updateDialog.show();
                }
            }
        });
    }

    /**
     * Every result this dialog reports triggers paySuccess on the page. payWindow instead also
     * checks isPay.
     */
    private void payWindowTwo(Map<String, Object> map) {
        PayViewTwoDialog two = new PayViewTwoDialog(NewCommonWebActivity.this, map, NewCommonWebActivity.this);
        two.setPayResultListener(new PayViewTwoDialog.IonPayViewListener() {
            @Override
            public void onResult(Map<String, Object> map) {
                mWebVeiw.evaluateJavascript("javascript:paySuccess()",null);
            }
        }).show();

    }

    private void callPhoneAct(String phone) {
        // Confirmation dialog for calling the phone number. On confirm it clears the app cache
        // first, then opens the dialer with the number filled in. ACTION_DIAL does not place the
        // call itself. The cancel handler does nothing.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                CleanCacheDataManager.clearAllCache(NewCommonWebActivity.this);
                Intent dialIntent =  new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phone));
                startActivity(dialIntent);
            }
        }).setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
            }
        }).setTitle("联系物业管家").setMessage("  拨打物业管家号码："+phone)
                .show();
    }

    private void payWindow(Map<String, Object> map) {
        PayViewDialog one = new PayViewDialog(NewCommonWebActivity.this, map, NewCommonWebActivity.this);
        one.setPayResultListener(new PayViewDialog.IonPayViewListener() {
            @Override
            public void onResult(Map<String, Object> map) {
                // Only an isPay of "0" counts as paid. The page's paySuccess then runs and the
                // door permissions are refreshed with gainPrivacySaveNew(true,false), the same
                // call that updateDoorRight makes.
                String isPay = (String) map.get("isPay");
                if (isPay.equals("0")) {
                    mWebVeiw.evaluateJavascript("javascript:paySuccess()",null);
                    NewBaseSystemManager.getInstance().gainPrivacySaveNew(true,false);
                }
            }
        }).show();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While ifstopBack is true, a back press is consumed and ignored. Otherwise it steps back
        // through the WebView history, and finishes the activity once there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebVeiw != null) {
            if (ifstopBack) {
                return true;
            }
            if (mWebVeiw.canGoBack()){
                mWebVeiw.goBack();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Same back-key rules as onKeyDown. It returns false for every other key so that key keeps
        // propagating.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebVeiw != null) {
            if (ifstopBack) {
                return true;
            }
            if (mWebVeiw.canGoBack()){
                mWebVeiw.goBack();
            }else {
                finish();
            }
            return true;
        }
        return false;
    }

    private class JavaScriptMethod {
        @JavascriptInterface
        public void testJStoIos(final String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: sdagsdaghsfhg///"+msg);
                }
            });
        }

        //缴费，生成订单
        @JavascriptInterface
        public void payFees(final String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = JSON.parseObject(msg, Map.class);
                    Log.d(TAG, "run: sdagedfhrkjrk"+map.toString());
                    if (!map.keySet().contains("versionType")) {
                        payWindow(map);
                    }else {
                        String versionType = (String) map.get("versionType");
                        if (versionType.equals("1")) {
                            payWindow(map);
                        }else if (versionType.equals("2")) {
                            payWindowTwo(map);
                        }
                    }

                }
            });
        }

        @JavascriptInterface
        public void callPhone(final String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // msg is the raw phone number shown in the dialog and passed to the dialer.
                    callPhoneAct(msg);
                }
            });
        }


        //给H5 传token 手机号
        @JavascriptInterface
        public void giveToken(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sign data is only returned when the page currently shown has the trusted
                    // host and scheme. Otherwise the call has no effect.
                    if (!isTrustedUrl(mWebVeiw.getUrl())) return;
                    String signDataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
                    Map<String, Object> map = JSON.parseObject(signDataStr, Map.class);
                    // The double toJSONString first turns the map into JSON text, then turns that
                    // text into a quoted JS string literal. The page function therefore receives a
                    // string, for example backTheTokenData("{\"k\":1}").
                    mWebVeiw.evaluateJavascript("javascript:backTheTokenData("+JSON.toJSONString(JSON.toJSONString(map))+")",null);
                }
            });
        }

        //展示pdf文件
        @JavascriptInterface
        public void showPdfFile(final String bizPath){
            PravcyManager.getInstance().getPermissonFor(NewCommonWebActivity.this, 604, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> map) {
                    int type = (int) map.get("type");
                    if (type == 604){
                        Object result = map.get("result");
                        if (result.equals("pass")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject object = (JSONObject) JSON.parse(bizPath.toString());

                                    String fileUrl = object.getString("fileUrl");
                                    String fileName = object.getString("fileName");
                                    String fileType = object.getString("fileType");
                                    Log.d(TAG, "run: sdagueoskg"+object);

                                    FileUtil.toDownloadFile(fileUrl,fileName,fileType,NewCommonWebActivity.this);

                                }
                            });

                        }
                    }
                }
            });
        }

        //返回上一页
        @JavascriptInterface
        public void backLastPage(final String data){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same history-or-finish step as the back key, but it does not consult
                    // ifstopBack.
                    if (mWebVeiw.canGoBack()){
                        mWebVeiw.goBack();
                    }else {
                        finish();
                    }
                }
            });
        }

        //是否需要阻止返回键
        @JavascriptInterface
        public void ifClosePopWay(final String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "open" makes the back key be swallowed, and "close" restores it. Any other
                    // value leaves the flag unchanged.
                    if (msg.equals("open")){
                        ifstopBack = true;

                    }else if (msg.equals("close")){
                        ifstopBack = false;
                    }
                }
            });
        }
        //首页需要更新房间绑定信息
        @JavascriptInterface
        public void bindHouse(final String data){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stores "homeUpdate" = "1" in shared preferences through SpUtils with the
                    // application context.
                    SpUtils.setValue(Yncce.getApplicationContext(),"homeUpdate","1");
                }
            });

        }

        //更新用户开门信息
        @JavascriptInterface
        public void updateDoorRight(String data){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //更新开门权限
                    NewBaseSystemManager.getInstance().gainPrivacySaveNew(true,false);
                }
            });
        }

        //给H5传手机信息
        @JavascriptInterface
        public void giveDeviceInfo(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The device info map is wrapped in a fastjson JSONObject. Its JSON text is
                    // put inside single quotes, so initialDeviceInfo receives it as a string.
                    JSONObject info = new JSONObject(PravcyManager.getInstance().gainDeviceInfo(0,0));
                    mWebVeiw.evaluateJavascript("javascript:initialDeviceInfo('"+info+"')",null);
                }
            });
        }

        //app 更新
        @JavascriptInterface
        public void appUpdateRequest(String data){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: woudgr5hdsklajfdf///");
                    upDataApp();

                }
            });
        }

        //跳转到短信编辑界面
        @JavascriptInterface
        public void toSendMessage(final String params){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Expects JSON such as {"phone":"...","message":"..."}, which becomes the
                    // recipient and prefilled body of the SMS composer.
                    JSONObject toJson = (JSONObject) JSON.parse(params.toString());
                    Log.d(TAG, "run: sdaghwoie"+toJson.toString());
                    String phone = toJson.getString("phone");
                    String message = toJson.getString("message");
                    toSendMessageAct(phone,message);
                }
            });

        }


        //分享小程序
        @JavascriptInterface
        public void toShareWXMiniprogram(final String dto){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dto must be a JSON object with a "type" and a "shareBean" object. The share
                    // starts first, and the shareBean path is then only logged.
                    JSONObject objectValue = (JSONObject) JSON.parse(dto.toString());
                    shareWexinProgram(objectValue);

                    Log.d(TAG, "run: wqlgbjlkdsagsdg"+dto.toString());

                    JSONObject shareBean = (JSONObject) objectValue.get("shareBean");
                    Log.d(TAG, "run: wqlgbjlk"+shareBean.get("path"));
                }
            });

        }
    }



    class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d(TAG, "onReceivedTitle: woeualjsdhgiewkqtjh333///"+request.getUrl());
            // tel: links open the dialer instead of loading. Returning true stops the WebView from
            // loading them, and every other URL loads normally.
            if ("tel".equalsIgnoreCase(request.getUrl().getScheme())){
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(request.getUrl().toString()));
                startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "onReceivedTitle: woeualjsdhgiewkqtjh222///"+url);
            // This string overload is the older form of the callback. Here it only logs and keeps
            // the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            url.contains("https://owner-h5.example");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "start方法调用了");
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished: sdafsdgasdfasdf///11111");
            // The user info and device info are pushed only when the finished page has the trusted
            // host and scheme.
            if (isTrustedUrl(url)) {
                tellH5Token();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request, so a page with a certificate problem is not
            // shown.
            handler.cancel();
        }
    }

    class MyWebChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below 100 the bar is shown and advanced. At 100 it is filled and then hidden 200 ms
            // later, so the full bar stays visible briefly. The two-argument setProgress needs API
            // 24 or newer.
            if (newProgress == 100) {
                progressBar.setProgress(100, true);
                // new Handler() uses the looper of the current thread. WebChromeClient callbacks
                // run on the UI thread, so the view is hidden there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    }
                }, 200);

            }
            else {//开始加载网页时显示进度条
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress, true);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only logs, so no full-screen custom view is shown.
            Log.d(TAG, "onShowCustomView: dsaghusodlwe");
        }

        @Override
        public void onHideCustomView() {
        }

        /**
         * 拦截文件选择，不做处理
         * */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Returning true tells the WebView that the request is handled, so no chooser of its
            // own appears.
            return true;
        }

    }

    //分享小程序
    private void shareWexinProgram(JSONObject objectValue) {
        // The "ifWxShareSDK" = "yes" flag is stored before the share parameters are read.
        SpUtils.setValue(NewCommonWebActivity.this,"ifWxShareSDK","yes");
        JSONObject object = (JSONObject) objectValue.get("shareBean");
        String type = objectValue.getString("type");
        String title = object.getString("title");
        String description = object.getString("description");
        String path = object.getString("path");
        String thumbImage = object.getString("thumbImage");
        String hdThumbImage = object.getString("hdThumbImage");
        String userName = object.getString("userName");

        Platform.ShareParams shareParams = new Platform.ShareParams();

        Log.d(TAG, "shareWexinProgramweqrwet: "+title+"<<<"+description+"<<<"+thumbImage+"<<<"+type+"<<<"+path+"<<<"+userName);
        shareParams.setText(description);
        shareParams.setTitle(title);
        // thumbImage goes into the URL field and hdThumbImage into the image URL. In both cases
        // the value is exactly as the page supplied it.
        shareParams.setUrl(thumbImage);
        shareParams.setImageUrl(hdThumbImage);
        // Integer.valueOf needs a numeric "type" string and throws NumberFormatException
        // otherwise.
        shareParams.setWxMiniProgramType(Integer.valueOf(type));
        shareParams.setWxPath(path);
        shareParams.setWxUserName(userName);
        shareParams.setShareType(11);//微信小程序分享类型

        Log.d("ShareSDK", shareParams.toMap().toString());

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        // The share runs through ShareSDK's WeChat platform. The listener results above are only
        // logged, and nothing is reported back to the page.
        platform.share(shareParams);
    }

    private void tellH5Token() {
        // "true" loads the stored sign data for key "12345" and sends it. An empty value or
        // "false" sends an empty string. Any other value sends nothing.
        String isSignIn = SpUtils.getValue("ifSignIn");
        if (isSignIn.equals("")) {
            setInitInfoToH5("");
        } else if (isSignIn.equals("true")) {
            dataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
            Log.d(TAG, "onPageFinisheddataStr: "+dataStr);
            setInitInfoToH5(dataStr);
        }else if (isSignIn.equals("false")) {
            setInitInfoToH5("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to PravcyManager after the base class has handled it.
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setInitInfoToH5(String dataStr){
        // Sends the user info first and the device info second, with the same string encodings as
        // giveToken and giveDeviceInfo.
        if (mWebVeiw == null)return;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = JSON.parseObject(dataStr, Map.class);
        mWebVeiw.evaluateJavascript("javascript:initialUserInfo("+JSON.toJSONString(JSON.toJSONString(map))+")",null);

        JSONObject info = new JSONObject(PravcyManager.getInstance().gainDeviceInfo(0,0));
        mWebVeiw.evaluateJavascript("javascript:initialDeviceInfo('"+info+"')",null);
    }

    private boolean isTrustedUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        Uri startUri = Uri.parse(ifTotallUrl ? pathUrl : "https://owner-h5.example");
        // Accepts a URL only when both its host and its scheme equal those of the start URL:
        // pathUrl when ifTotallUrl is set, otherwise the base H5 host. For example, the same host
        // over http instead of https is rejected, and so is a null URL.
        return uri.getHost() != null && uri.getHost().equals(startUri.getHost()) && startUri.getScheme().equals(uri.getScheme());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is null, the null-guarded paths (back keys, setInitInfoToH5) do nothing.
        mWebVeiw = null;
    }

}
