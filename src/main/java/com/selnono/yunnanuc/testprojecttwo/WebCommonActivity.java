/*
 * Hosts the owner H5 portal in a WebView and gives its pages native features through a JavaScript
 * bridge registered as messageHandlers. onCreate reads the stored login token and user data, takes
 * the target path and mode flags from the launching intent, then builds the WebView and title bar.
 * Portal pages are sent the token, user info and device info when they become visible and again
 * when they finish loading. Bridge calls hop onto the UI thread, often after a permission check
 * through PravcyManager, and open payment dialogs, file pickers, the QR scanner, sharing, dialing,
 * SMS, downloads and update checks. Picker and permission outcomes come back through
 * onActivityResult and onRequestPermissionsResult, which forward them to the waiting callback and
 * managers.
 */
package com.selnono.yunnanuc.testprojecttwo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.AndroidBug5497Workaround;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenBluetoothActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorRightManager;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.SelectAnnexDialog;
import com.selnono.yunnanuc.testprojecttwo.dooropen.dealDatabase.DoorRightHandler;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.fileLoadManager.FileLoadManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager.PingJiaWJManager;
import com.selnono.yunnanuc.testprojecttwo.main.MaiDianTools;
import com.selnono.yunnanuc.testprojecttwo.main.MainActivity;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewTwoDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.SuccessViewDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialogTwo;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.updateManager.UpdateManager;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.GetIntentUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.getUserInfoFromDatabase.GetUserInfoFromDatabase;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.selnono.yunnanuc.testprojecttwo.utils.webviewMovie.IVideo;
import com.selnono.yunnanuc.testprojecttwo.utils.webviewMovie.VideoImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 *首先检查是否使用了网络路径进入，否则使用内置路径，调用方法使用intent来实现跳转，存储字段串参数为pathUrl
 *在需要添加webview的地方调用addWebView方法就可以实现任何方法路径的跳转
 *webview页面设置添加注册了一个js通信类，控制方法可供H5调用，添加进webview即可
 *所有权限控制在原生做判断
 */
public class WebCommonActivity extends WebBaseActivity implements View.OnKeyListener {

    //INITVIEW部分
    private static final String TAG = WebCommonActivity.class.getSimpleName();  //用于输出测试的字段
    private ProgressBar progressBar; //页面加载完成的进度条
    private YncceTitleBarLayout mYncceTitleBarLayout; //标题栏
    /**
     * Set once in addWebView from getWebView and used by every handler below; it stays null when
     * getWebView returns null, and the key handlers test for that before use.
     */
    private WebView mWebVeiw = null;  //主要承载webview
    /**
     * Either a path relative to the portal host, or a full URL when ifAD or ifTotallUrl is set;
     * several methods compare it with exact equals, so a trailing slash counts as a different
     * page.
     */
    private String pathUrl = null;  //intent传入的路径
    private String dataStr = null;
    /**
     * When true, back and the left title button always go to MainActivity instead of stepping back
     * through web history, and no login data is pushed to the page.
     */
    private boolean ifadView = false;  //最顶部广告标识
    /**
     * Only read after a successful payment in payWindow, where it triggers getDoorData.
     */
    private boolean ifPayOwe = false;  //判断当前付款页面是不是欠费缴费页面
    private LinearLayoutCompat mainView;
    /**
     * Filled by getLoginToken only when the ifSignIn preference is "true"; otherwise it stays null
     * and is sent to H5 as the text "null".
     */
    private String tokenStr = null;
    /**
     * Last colour state applied by ifChangeNavigationColor; it starts false, so the default
     * colours are assumed to be on screen at start.
     */
    private boolean changeNavColor = false;
    /**
     * When true, pathUrl is loaded exactly as given instead of being appended to the portal host.
     */
    private boolean ifTotallUrl = false;
    /**
     * Allows onReceivedTitle to force one reload of a chat-room page; it is cleared after that
     * reload and set again when the 客服中心 page title is seen.
     */
    private boolean reloadFlag = true;

    //INITVIEW部分END

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //渲染界面布局
        setContentView(R.layout.activity_web_common);
        // Must exist before any bridge file action runs and before onActivityResult forwards
        // results to it.
        fileLoadManager = new FileLoadManager();

        //获取token
        getLoginToken();

        //获取mView
        mainView = findViewById(R.id.web_common_view);
        AndroidBug5497Workaround.assistActivity(this,mainView);


        //获取存储path
        Intent intent = getIntent();
        // Read with no default, and initView and addWebView call methods on it directly, so every
        // launching intent must supply the pathUrl extra.
        pathUrl = intent.getStringExtra("pathUrl");
        ifadView = intent.getBooleanExtra("ifAD",false);
        ifPayOwe = intent.getBooleanExtra("ifPayOwe",false);
        ifTotallUrl = intent.getBooleanExtra("ifTotallUrl",false);
        // Kept so changeUserInfo can later read the isFromSelf extra of the intent that started
        // this screen.
        currentIntent = intent;


        Log.d(TAG, "onCreate: WULSJDAGHIUO"+pathUrl);

        //初始化VIEW
        initView();

        // Passing true asks for dark status bar icons over content laid out under the status bar.
        setAndroidNativeLightStatusBar(this,true);

    }

    /**
     * 设置状态栏的图标和字体颜色
     * @param activity
     * @param dark  true：黑色  false：白色
     */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // setSystemUiVisibility replaces all earlier flags; true combines LIGHT_STATUS_BAR (dark
        // icons, honoured from API 23) with LAYOUT_FULLSCREEN, while false keeps only layout flags
        // so the icons go back to light.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Runs after the intent extras are read because addWebView and the title checks below depend
     * on pathUrl; the WebView is attached first, then the title bar is set up.
     */
    private void initView(){
        //加载webview
        addWebView();

        //设置标题
        mYncceTitleBarLayout = findViewById(R.id.common_activity_title);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progress_bar);

        // Only the exact path /house/enrolling gets the 暂不绑定 left label; the middle title is fixed
        // only for /search, and other pages take their middle title from onReceivedTitle.
        if (pathUrl.equals("/house/enrolling")){
            mYncceTitleBarLayout.setTitle("暂不绑定", ITitleBarLayout.POSITION.LEFT);
        }else {
            mYncceTitleBarLayout.setTitle("返回", ITitleBarLayout.POSITION.LEFT);
        }

        if (pathUrl.equals("/search")){
            mYncceTitleBarLayout.setTitle("功能搜索",ITitleBarLayout.POSITION.MIDDLE);
        }
        //设置左键返回
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the same rules as onKeyDown, so the title button and the hardware back
                // key behave alike.
                if (ifadView) {
                    //判断如果是广告页面，点击退出，总退到首页
                    Intent intent = new Intent(WebCommonActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    //觉得浏览器默认逻辑更符合预期
                    if (mWebVeiw.canGoBack()) {
                        mWebVeiw.goBack();
                    } else {
                        //finish返回
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Can be called again later: toLogin calls it after a successful sign-in so the next page load
     * sends the new token and user data.
     */
    private void getLoginToken(){
        String signToken = SpUtils.getValue("ifSignIn");
        Log.d(TAG, "getLoginToken: "+signToken);
        // An empty preference skips everything, and any value other than "true" leaves tokenStr
        // and dataStr as they were.
        if (!signToken.equals("")){
            if (signToken.equals("true")){
                //已登录状态
                tokenStr = SpUtils.getToken();
                Log.d(TAG, "getToken: "+tokenStr);
                Log.d(TAG, "错误排除到了这一步");
                //从数据库读取登录数据
                dataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
                Log.d(TAG, "onPageFinishedtokenStr: "+tokenStr);
                Log.d(TAG, "onPageFinisheddataStr: "+dataStr);
            }else if(signToken.equals("false")){

            }
        }
    }

    /**
     * Builds the WebView, picks and loads the start URL, reports it to MaiDianTools, attaches the
     * view and registers the bridge; when getWebView returns null nothing is loaded or attached.
     */
    private void addWebView() {
        mWebVeiw = getWebView();
        if (mWebVeiw == null) {
            return;
        }
        // VideoImpl receives the WebView so MyWebChromeClient can hand it the fullscreen video
        // views.
        mIVideo = new VideoImpl(this,mWebVeiw);  //视频全屏额外实现方法
        mWebVeiw.setWebViewClient(new MyWebViewClient());     //用于获取url路径及加载页面
        mWebVeiw.setWebChromeClient(new MyWebChromeClient()); //用于获取页面展示状态

        Log.d(TAG, "addWebView: sayoeunglajs"+pathUrl);
        // openUrl is only reported to MaiDianTools; it keeps this default in the /payment/list
        // branch because that branch loads the same page.
        String openUrl = "https://owner-h5.portal.example/pay/list";

        // Ad and full-URL modes load pathUrl as given; otherwise a path containing /payment/list
        // loads the fixed payment list page, and any other path, for example /issue/repair/list,
        // is appended to the portal host.
        if (ifadView) {
            mWebVeiw.loadUrl(pathUrl);
            openUrl = pathUrl;
        }else if (ifTotallUrl){
            mWebVeiw.loadUrl(pathUrl);
            openUrl = pathUrl;
        } else {
           if (pathUrl.contains("/payment/list")){
               mWebVeiw.loadUrl("https://owner-h5.portal.example/pay/list");
           }else {
               mWebVeiw.loadUrl("https://owner-h5.portal.example" + pathUrl);
               openUrl = "https://owner-h5.portal.example" + pathUrl;
           }
        }
        Log.d(TAG, "addWebView: sayoeungdsafsdflajs///"+openUrl);
        MaiDianTools.getInstance().openH5View(openUrl);
        Log.d(TAG, "addWebView: sdhgoqwienghttps://owner-h5.portal.example" + pathUrl);
        FrameLayout layout = findViewById(R.id.web_container);
        // Attaching after loadUrl is fine because loadUrl only schedules the load.
        layout.addView(mWebVeiw);
        JavaScriptMethod javaScriptMethod = new JavaScriptMethod();
        // Every public method of JavaScriptMethod marked with JavascriptInterface can be called by
        // page scripts as window.messageHandlers.<name>.
        mWebVeiw.addJavascriptInterface(javaScriptMethod, "messageHandlers");
    }

    /**
     * Shared by the record, camera and video bridge calls, and given every activity result, so it
     * can pick up its own results.
     */
    private FileLoadManager fileLoadManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PravcyManager is where getPermissonFor callbacks get their outcome; without this
        // forwarding, bridge actions waiting on a runtime permission would never go on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //在Activity回调中处理回调值即可
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //图片回调
    private Uri imageUri;
    /**
     * Pending WebView file-chooser callback, set in onShowFileChooser and answered in
     * onActivityResult or when the picker dialog closes. WebView expects each such callback to be
     * answered, null included, before the page can open another chooser.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * Request code for the camera capture started in ifHasPravcy; when that result carries no
     * data, imageUri is what the page gets.
     */
    private final int PICK = 111;
    /**
     * Request code for the gallery ACTION_PICK started in ifHasPravcy.
     */
    private final int IMAGE_RESULT_CODE = 222;

    /**
     * Fullscreen video helper built in addWebView and driven by onShowCustomView and
     * onHideCustomView.
     */
    private IVideo mIVideo;
    private Intent currentIntent;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results stays null unless the result is OK and came from one of the two picker codes. A
        // cancelled camera gives null, a camera with no data gives imageUri, and a gallery pick
        // gives its content URI.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && (requestCode == PICK || requestCode == IMAGE_RESULT_CODE)) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback gets the array even when it is null, so the page's file input is released;
        // clearing mUMA and flagOne gets ready for the next chooser.
        if (mUMA != null) {
            mUMA.onReceiveValue(results);
            mUMA = null;
            flagOne = false;
        }

        // Forwarded whatever the request code, including the picker codes handled above.
        if (fileLoadManager != null) {
            fileLoadManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called after fullscreen video ends. The listener handles back only when there is history to
     * go back to; otherwise it returns false so the key reaches onKeyDown, which closes the
     * screen.
     */
    public void reGetBack() {
        if (mWebVeiw != null) {
            mWebVeiw.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mWebVeiw.canGoBack()) {
                            mWebVeiw.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 使用拦截返回键的控制，广告页总返回到首页
     * 其他页面能后退则后退，否则关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of BACK is handled; other keys, and back while mWebVeiw is null in the
        // non-ad case, go to the default handling.
        if (ifadView) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebVeiw != null) {
                    //觉得浏览器默认逻辑更符合预期
                    if (mWebVeiw.canGoBack() ) {
                        mWebVeiw.goBack();
                    } else {
                        //finish返回
                        finish();
                    }
                    // Returning true stops the default back handling, which would otherwise finish
                    // the activity a second time or skip the history step.
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Same back rule as the non-ad branch of onKeyDown, without the ad check; returns true so
        // the view does no further handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebVeiw != null) {
                //觉得浏览器默认逻辑更符合预期
                if (mWebVeiw.canGoBack()) {
                    mWebVeiw.goBack();
                } else {
                    //finish返回
                    finish();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 微信小程序分享
     */
    private void shareWexinProgram(JSONObject react) {
        //设置可回调状态
        SpUtils.setValue(this,"ifWxShareSDK","yes");

        // Expects react to hold a numeric-string type and a shareBean object; the ifWxShareSDK
        // preference is set to yes before any field is read, so it is set even if parsing fails.
        JSONObject shareBean = (JSONObject) react.get("shareBean");
        String type = react.getString("type");
        String title = shareBean.getString("title");
        String description = shareBean.getString("description");
        String path = shareBean.getString("path");
        String thumbImage = shareBean.getString("thumbImage");
        String hdThumbImage = shareBean.getString("hdThumbImage");
        String userName = shareBean.getString("userName");

        final Platform.ShareParams sp = new Platform.ShareParams();

        Log.d(TAG, "shareWexinProgramweqrwet: "+title+"<<<"+description+"<<<"+thumbImage+"<<<"+type+"<<<"+path+"<<<"+userName);

        // Only the query after the first question mark is kept and attached to a fixed page path;
        // for example a path of pages/a/b?id=7&x=1 becomes pages/index/index?id=7&x=1, and a path
        // without one leaves pages/index/index? as it is.
        String urlPath = "pages/index/index?";
        if (path.contains("?")){
            urlPath = urlPath+path.split("\\?")[1];
        }

        sp.setText(description);
        sp.setTitle(title);
        // The web page URL field is given thumbImage, and the image field gets hdThumbImage.
        sp.setUrl(thumbImage);
        sp.setImageUrl(hdThumbImage);
        // A type that is not a whole number makes Integer.valueOf throw NumberFormatException
        // before anything is shared.
        sp.setWxMiniProgramType(Integer.valueOf(type));
        sp.setWxPath(urlPath);
        sp.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);

        Log.d("ShareSDK", sp.toMap().toString());

        // The listener only logs; the share outcome is not reported back to the page.
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        plat.share(sp);
    }

    private void callPhoneAct(String phone){
        // Confirm clears all cached data, then ACTION_DIAL opens the dialer with the number filled
        // in; it does not place the call, so no call permission is needed. Cancel does nothing.
        CustomDialog popWindow = new CustomDialog(this);
        popWindow
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        //清除全部缓存
                        CleanCacheDataManager.clearAllCache(WebCommonActivity.this);
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:"+phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {
                    }
                }).setTitle("联系物业管家")
                .setMessage("  拨打物业管家号码："+phone)
                .show();
    }

    /**
     * 判断是否有相关权限
     */
    private boolean flagOne = false;
    /**
     * Temp file path for the camera capture; imageUri is built from it.
     */
    private String mTempPhotoPath;  //照相图片存储位置
    /**
     * Called from onShowFileChooser after mUMA is stored. When permission 601 passes, a two-option
     * sheet offers camera or gallery; otherwise mUMA is answered with null so the page can try
     * again.
     */
    private void ifHasPravcy(){
        PravcyManager.getInstance().getPermissonFor(this, 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> result) {
                //图片权限检查通过
                if ((int) result.get("type") == 601 && result.get("result").equals("pass")) {
                    final String[] whiches = new String[]{"拍照","本地图片"};

                    final SelectAnnexDialog mBottomSheetDialog = new SelectAnnexDialog(WebCommonActivity.this,whiches, new SelectAnnexDialog.IonWhichToSelected() {
                        @Override
                        public void onResult(int which) {
                           // Set before launching so the dismiss listener, which also runs when
                           // the sheet closes after a choice, leaves mUMA for onActivityResult to
                           // answer.
                           flagOne = true;
                           if (which == 0){
                               Intent captureIntent = GetIntentUtil.getCameraIntent(WebCommonActivity.this);
                               mTempPhotoPath = UploadFileUtil.getTempImagePath(WebCommonActivity.this);
                               File file = new File(mTempPhotoPath);
                               // onActivityResult hands this URI to the page when the camera
                               // result carries no data.
                               imageUri = Uri.fromFile(file);
                               startActivityForResult(captureIntent, PICK);
                           }else if (which == 1){
                               Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                               startActivityForResult(intent, IMAGE_RESULT_CODE);
                           }
                        }
                    });
                    mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    mBottomSheetDialog.show();
                    // If the sheet is closed without a choice, flagOne is still false and the
                    // pending chooser gets null.
                    mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!flagOne){
                                if (mUMA != null){
                                    mUMA.onReceiveValue(null);
                                    mUMA = null;
                                }
                                flagOne = false;
                            }

                        }
                    });

                } else {
                    //没有权限，回传空结果
                    if (mUMA != null){
                        mUMA.onReceiveValue(null);
                        mUMA = null;
                    }
                    flagOne = false;
                }
            }
        });
    }

    //设置标题栏和导航栏的颜色
    private void ifChangeNavigationColor(boolean ifNeedChange){
        // Returns early when the requested state is already applied, so titles such as 临时车缴费 seen
        // twice in a row do nothing the second time.
        if (ifNeedChange == changeNavColor){
            return;
        }
        Window window = getWindow();
        if (ifNeedChange){
            mYncceTitleBarLayout.mTitleLayout.setBackgroundColor(getResources().getColor(R.color.car_top));
            // setNavigationBarColor exists only from API 21, hence the version guard; the title
            // bar colour is set on every version.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                window.setNavigationBarColor(getResources().getColor(R.color.car_bottom));
            }
        }else {
            mYncceTitleBarLayout.mTitleLayout.setBackgroundColor(getResources().getColor(R.color.test_forcolor));
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                window.setNavigationBarColor(getResources().getColor(R.color.white));
            }
        }
        changeNavColor = ifNeedChange;
    }

    /**
     * 付款窗口弹出
     */
    private void payWindow(final Map<String, Object> bill) {
        // bill is the map parsed in toBuy; the listener acts only when isPay equals "0", and any
        // other outcome leaves the page as it is.
        PayViewDialog payViewDialog = new PayViewDialog(this, bill, this);
        payViewDialog.setPayResultListener(new PayViewDialog.IonPayViewListener() {
            @Override
            public void onResult(final Map<String, Object> trueRuslt) {
                //支付成功
                if (trueRuslt.get("isPay").equals("0")) {
                    // Reloads first so the bill list already shows the payment when the success
                    // dialog is closed.
                    mWebVeiw.reload();
                    //支付处理，返回子页面，跳转成功界面
                    SuccessViewDialog successViewDialog = new SuccessViewDialog(WebCommonActivity.this,WebCommonActivity.this, true, new SuccessViewDialog.IOnBtOneListener() {
                        @Override
                        public void onBtOne(SuccessViewDialog dialog) {
                            //界面关闭
                            finish();
                        }
                    }, new SuccessViewDialog.IOnBtTwoListener() {
                        @Override
                        public void onBtTwo(SuccessViewDialog dialog) {
                            //TO跳转支付记录页面
                            Log.d(TAG, "onBtTwo: winaklsdjgi");
                            // The history and invoice buttons navigate only for bills without
                            // outTradeNo; otherwise tapping them does nothing.
                            if (!bill.containsKey("outTradeNo")){
                                String hitoryUrl = (String) trueRuslt.get("historyUrl");
                                // ifReload makes onPageFinished clear history once the new page
                                // loads, so back does not return to the payment pages.
                                ifReload = true;
                                mWebVeiw.loadUrl(hitoryUrl);
                            }
                        }
                    }, new SuccessViewDialog.IOnBtThreeListener() {
                        @Override
                        public void onBtThree(SuccessViewDialog dialog) {
                            Log.d(TAG, "onBtThree: souewlgjahogkhdiug"+String.valueOf(bill));
                            //TO跳转电子发票页面
                            if (!bill.containsKey("outTradeNo")){
                                String oldUrl = (String) bill.get("detailUrl");
                                String oldOutTrade = (String) trueRuslt.get("currentOutTradeNo");
                                // Built by appending, for example detailUrl .../detail/ and trade
                                // number T100 give .../detail/T100?showInvoiceCreate=true;
                                // detailUrl must end where the trade number belongs.
                                String newDUrl = oldUrl+oldOutTrade+"?showInvoiceCreate=true";
                                Log.d(TAG, "onBtThree: dsaygoehg"+newDUrl);
                                ifReload = true;
                                mWebVeiw.loadUrl(newDUrl);
                            }
                        }
                    });
                    successViewDialog.show();

                    // Runs alongside the dialog; the door-right refresh is asynchronous and does
                    // not wait for the user.
                    if (ifPayOwe) {
                        //如果是欠费缴费需要做额外操作
                        getDoorData();
                    }

                    //调用弹出评价窗
                    showWindowPJ();

                }
            }
        }).show();
    }


    /**
     * 付款窗口弹出-AA风格
     */
    private void payWindowTwo(final Map<String, Object> bill) {
        // Any result from the second-style dialog just steps the WebView back one page when it
        // can; nothing is reloaded.
        PayViewTwoDialog payViewTwoDialog = new PayViewTwoDialog(this, bill, this);
        payViewTwoDialog.setPayResultListener(new PayViewTwoDialog.IonPayViewListener() {
            @Override
            public void onResult(Map<String, Object> trueRuslt) {
                if (mWebVeiw != null) {
                    if (mWebVeiw.canGoBack()) {
                        mWebVeiw.goBack();
                    }
                }
            }
        }).show();
    }

    /**
     * 缴费后刷新门禁权限
     */
    public void getDoorData() {
        // GET request whose JSON must carry an integer code; only code 0 stores the response as
        // door rights and refreshes DoorRightManager, while failures and errors are only logged.
        RestClient.builder()
                .url("ownerApi/check/getCustomEntrances")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getInteger("code");
                        Log.d("TAG", "doorRingtSuccess: " + response);
                        if (code == 0) {
                            Log.d("TAG", "doorRingtsdasdgasdfSuccess: " + response);
                            Log.d("TAG", "执行了赋值操作12123ghrk 到这一步");
                            DoorRightHandler.onSaveDoorRight(response,Yncce.getApplicationContext());
                            DoorRightManager.getInstance().updateDoorRightStr();
                        }                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                    }
                })
                .build()
                .get();

    }

    /**
     * 扫描二维码方法
     * 根据扫描结果进行Webview跳转或者进入蓝牙开门
     */
    private void scanErweiCode(){
       // Runs only with the ifSignIn preference "true"; the scanned text is checked against two
       // formats, and result2code records whether either matched so unmatched text gets the 无效识别
       // message.
       QRcodeScanManager.getInstance().showScanWindow(this, mWebVeiw, new QRpopWindow.IQRresultListener() {
           @Override
           public void QRreuslt(String result) {
               //判断是否用的已有登录,可进行Webview跳转
               if (SpUtils.getValue("ifSignIn").equals("true")){
                   Boolean result2code = false;
                   //二维码格式校验--进行Webview跳转
                   String[] resultAry = result.split(",");
                   // Format one is exactly three comma-separated parts starting H5,link; a URL
                   // that itself contains a comma gives more than three parts and does not match.
                   if (resultAry.length == 3) {
                       //进行格式判断，符合格式才进行不同的业务处理，如果不符合格式，就是代表没扫描到
                       if (resultAry[0].equals("H5")&&resultAry[1].equals("link")){
                           //跳转之前先进行userId的判断
                           String currentUserId = GetUserInfoFromDatabase.getCurrentHouse().getString("userId");
                           String totalUrl = resultAry [2];
                           // The user id is the value of the first &-separated pair; for
                           // /pay/bill?userId=42&x=1 the first pair is /pay/bill?userId=42, which
                           // splits on = into 42.
                           String[] userIdPair = totalUrl.split("&")[0].split("=");
                           String urlUserId = userIdPair.length > 1 ? userIdPair[1] : null;

                           // A URL without an = in its first pair gives a null id, which never
                           // equals the current user id, so it is reported as not the user's bill.
                           if (currentUserId.equals(urlUserId)){
                               Log.d(TAG, "QRreuslt: salhosidg"+totalUrl);
                               Intent intent = new Intent(WebCommonActivity.this, WebCommonActivity.class);
                               intent.putExtra("pathUrl", totalUrl);
                               startActivity(intent);
                           }else {
                               MessageAlertManager.getInstance().showAMessage("info","不是本人账单！",3,WebCommonActivity.this,mWebVeiw);
                           }
                           // Set even on a user-id mismatch, so the invalid-scan message is not
                           // shown on top of the mismatch message.
                           result2code = true;
                       }
                   }

                   // Format two is exactly two &-separated parts whose second part is two
                   // comma-separated parts starting with GTST, for example abc&GTST,9.
                   String[] resultTwoAry = result.split("&");
                   if (resultTwoAry.length == 2) {
                       //进行格式判断，符合格式才进行不同的业务处理，如果不符合格式，就是代表没扫描到
                       String[] gstAry = resultTwoAry[1].split(",");
                       if (gstAry.length == 2) {
                           //二维码格式校验--进行蓝牙开门
                           if (gstAry[0].equals("GTST")){
                               result2code = true;
                               //判断是否有蓝牙
                               BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                               // Needs an enabled adapter and location services on;
                               // checkLocationOpen opens location settings itself when both
                               // providers are off, and the user must scan again.
                               if (defaultAdapter != null && defaultAdapter.isEnabled()) {
                                   //蓝牙打开动作执行
                                   boolean ifOK = checkLocationOpen();
                                   if (ifOK){
                                       // Permission code 603 must pass before the Bluetooth door
                                       // screen opens; any other outcome does nothing.
                                       PravcyManager.getInstance().getPermissonFor(WebCommonActivity.this, 603, new IResultForPravcy() {
                                           @Override
                                           public void onResult(Map<String, Object> result2) {
                                               if ((int) result2.get("type") == 603) {
                                                   if (result2.get("result").equals("pass")) {
                                                       //到蓝牙开门界面
                                                       Intent intent = new Intent(WebCommonActivity.this, DoorOpenBluetoothActivity.class);
                                                       // The raw scanned text, not the parsed parts, is
                                                       // passed on for DoorOpenBluetoothActivity to read.
                                                       intent.putExtra("erweiScan",result);
                                                       startActivity(intent);

                                                   }
                                               }
                                           }
                                       });
                                   }
                               }else {
                                   //蓝牙没有打开，先开启再重新点击
                                   Toast.makeText(WebCommonActivity.this,"请打开蓝牙！",Toast.LENGTH_SHORT).show();
                                   // enable is only asked for here; the door flow does not resume
                                   // on its own, so the user scans again once Bluetooth is on.
                                   if (defaultAdapter != null) {
                                       defaultAdapter.enable();
                                   }
                               }
                           }
                       }
                   }
                   if (!result2code){
                       MessageAlertManager.getInstance().showAMessage("failed","无效识别！",3,WebCommonActivity.this,mWebVeiw);
                   }
               }else {
                   MessageAlertManager.getInstance().showAMessage("info","请先登录！",3,WebCommonActivity.this,mWebVeiw);
               }

           }
       });
    }

    /**
     * 检查是否打开定位，未打开则跳转到定位设置
     */
    public boolean checkLocationOpen() {
        // Returns true when either the GPS or the network provider is on; otherwise it opens
        // location settings and returns false without waiting for the user.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
        return false;
    }

    private void toSendMessageAct(String target,String content){
        // smsto with an sms_body extra opens a messaging app with the recipient and text filled
        // in; nothing is sent without the user.
        Uri uri = Uri.parse("smsto:"+target);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", content);
        startActivity(it);
    }



    /**
     * 判断当前页面,并调用评价窗
     */
    private void showWindowPJ(){
        // Checks run in order and the first match wins, and they test pathUrl, the path this
        // screen was opened with, not the page shown now.
        if (pathUrl.contains("/issue/indicator")){
            //抄表界面
            //弹出评价窗
            PingJiaWJManager.getInstance().ifItemShouldWJ(PingJiaWJManager.getInstance().BAOSHI,"",WebCommonActivity.this);
        }else if (pathUrl.contains("/issue/repair/list")){
            //报修上报界面
            //添加评价窗口
            PingJiaWJManager.getInstance().ifItemShouldWJ(PingJiaWJManager.getInstance().BAOXIU,"",WebCommonActivity.this);
        }else if(pathUrl.contains("/pay/list")){
            //缴费
            //弹出评价窗
            PingJiaWJManager.getInstance().ifItemShouldWJ(PingJiaWJManager.getInstance().JIAOFEI,"",WebCommonActivity.this);
        }
    }

    /**
     * 新建JS通信类，方便H5调用原生
     */
    private class JavaScriptMethod {

        /**
         * Runs the sign-in window on the UI thread; only a signInSuccess result refreshes the
         * token and reloads.
         */
        @JavascriptInterface
        public void toLogin(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SignRegistStateManager.getInstance().showSignInWindow(WebCommonActivity.this, mWebVeiw, new NewLoginManager.ISignRegistResultListenerTwo() {
                        @Override
                        public void callBackResult(WeakHashMap<String, Object> mapInfo) {
                            //登录成功，重新加载页面以传入新的token
                            if ("signInSuccess".equals(mapInfo.get("result").toString())) {
                                // getLoginToken must run before reload so the page callbacks push
                                // the new token and user data.
                                getLoginToken();
                                mWebVeiw.reload();
                            }
                        }
                    });
                }
            });

        }

        @JavascriptInterface
        public void toBuy(final String billAryStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Bills without versionType or with versionType "1" use payWindow, "2" uses
                    // payWindowTwo, and any other value opens nothing.
                    Map<String, Object> bill = JSON.parseObject(billAryStr, Map.class);
                    Log.d(TAG, "run: sdagedfhrkjrk" + bill.toString());

                    if (!bill.keySet().contains("versionType")) {
                        payWindow(bill);
                    } else {
                        String versionType = (String) bill.get("versionType");
                        if (versionType.equals("1")) {
                            payWindow(bill);
                        } else if (versionType.equals("2")) {
                            payWindowTwo(bill);
                        }
                    }

                }
            });
        }

        @JavascriptInterface
        public void toJumpInfo(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: sdaogshdjkg///"+url);
                    //先进行判断是否更新数据，如果是在更换房屋，判断返回是否需要刷新数据等
                    if (pathUrl.equals("/house/switch")||pathUrl.equals("/mine/switchHouse")||pathUrl.equals("/house/switch/")||pathUrl.equals("/mine/switchHouse/")){
                        // For the house-switch pages the base data manager is told first that an
                        // update may be needed, before this screen is replaced.
                        NewBaseSystemManager.getInstance().changeIfNeedUpdate(WebCommonActivity.this);
                    }
                    // Opens a new instance for url and finishes this one, so back from the new
                    // page does not return here.
                    Intent intent = new Intent(WebCommonActivity.this, WebCommonActivity.class);
                    intent.putExtra("pathUrl", url);
                    startActivity(intent);
                    finish();
                    // finish only schedules teardown, so this line still runs and the home screen
                    // will refresh.
                    NewLoginManager.getInstance().ifHomeNeedUpdate = true;
                }
            });

        }

        @JavascriptInterface
        public void toJump() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Add-house pages return RESULT_OK with binded yes to the caller; switch and
                    // list pages just close; any other page steps back through history or closes.
                    if (pathUrl.equals("/house/enrolling")||pathUrl.equals("/mine/addHouse")){
                        Intent intent = new Intent();
                        intent.putExtra("binded", "yes");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else if (pathUrl.equals("/house/switch")||pathUrl.equals("/house/list")||pathUrl.equals("/mine/switchHouse")){
                        finish();
                    } else {
                        //判断mWebView能否goBack,能够进行退回，不能则进行finish动作
                        if (mWebVeiw.canGoBack()) {
                            mWebVeiw.goBack();
                        } else {
                            finish();
                        }

                    }
                    // showWindowPJ still runs after finish has been asked for, so a review prompt
                    // can appear as this screen closes.
                    Log.d(TAG, "run: woasdjkshkjdf///"+pathUrl);
                    //调用评价窗口
                    showWindowPJ();
                }
            });

        }

        //设置打电话方法，拦截替换拨号方法
        @JavascriptInterface
        public void callPhone(final String phone) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   // Page tel calls go through the confirm dialog in callPhoneAct rather than
                   // dialing at once.
                   callPhoneAct(phone);
                }
            });
        }

        //录音动作
        @JavascriptInterface
        public void toRecordAction(final String bizPath) {
            //权限判断
            PravcyManager.getInstance().getPermissonFor(WebCommonActivity.this, 602, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> result) {
                    // getPermissonFor is called from the bridge thread; only the work inside the
                    // callback is posted to the UI thread, and a refused permission does nothing.
                    if ((int) result.get("type") == 602) {
                        if (result.get("result").equals("pass")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mode string "2" selects this action in fileLoadManager,
                                    // whose results arrive through onActivityResult.
                                    fileLoadManager.showLoadFile("2",bizPath,mWebVeiw,WebCommonActivity.this);
                                }
                            });
                        }
                    }
                }
            });

        }

        //使用camera拍照录像
        @JavascriptInterface
        public void toCameraAction(final String bizPath) {
            Log.d(TAG, "toCameraAction: sdalskdhgksdf///"+bizPath);
            // Shares permission code 601 with the scan and video calls and passes mode "1" to
            // fileLoadManager.
            PravcyManager.getInstance().getPermissonFor(WebCommonActivity.this, 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> result) {
                    if ((int) result.get("type") == 601) {
                        if (result.get("result").equals("pass")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fileLoadManager.showLoadFile("1",bizPath,mWebVeiw,WebCommonActivity.this);
                                }
                            });
                        }
                    }
                }
            });

        }

        //拍摄视频
        @JavascriptInterface
        public void toVideoAction(final String bizPath) {

            // Same 601 check as the camera call, with mode "3".
            PravcyManager.getInstance().getPermissonFor(WebCommonActivity.this, 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> result) {
                    if ((int) result.get("type") == 601) {
                        if (result.get("result").equals("pass")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fileLoadManager.showLoadFile("3",bizPath,mWebVeiw,WebCommonActivity.this);
                                }
                            });
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void toShareWXMiniprogram(final String dto) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dto must parse to a JSON object holding shareBean; the path is logged
                    // again after sharing, so a missing shareBean throws after the share was
                    // already started.
                    JSONObject dataToReactJs = (JSONObject) JSON.parse(dto.toString());
                    shareWexinProgram(dataToReactJs);
                    Log.d(TAG, "run: wqlgbjlkdsagsdg"+dto.toString());
                    JSONObject dataToReactJs2 = (JSONObject) dataToReactJs.get("shareBean");
                    Log.d(TAG, "run: wqlgbjlk"+dataToReactJs2.get("path"));
                }
            });
        }

        @JavascriptInterface
        public void toScanCode(){
            // Permission 601 must pass before the scanner opens; a refused permission does
            // nothing.
            PravcyManager.getInstance().getPermissonFor(WebCommonActivity.this, 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> result) {
                    if ((int) result.get("type") == 601) {
                        if (result.get("result").equals("pass")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scanErweiCode();
                                }
                            });
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void toSendMessage(String params){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // params must be a JSON object with phone and message keys.
                    JSONObject dataToJsReact = (JSONObject) JSON.parse(params.toString());
                    Log.d(TAG, "run: sdaghwoie"+dataToJsReact.toString());
                    toSendMessageAct(dataToJsReact.getString("phone"),dataToJsReact.getString("message"));
                }
            });
        }

        @JavascriptInterface
        public void showPdfFile(final String bizPath) {
            //加载权限问题
            PravcyManager.getInstance().getPermissonFor(WebCommonActivity.this, 604, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> result) {
                    // Only permission 604 passing starts the download; bizPath is a JSON object
                    // with fileUrl, fileName and fileType.
                    if ((int) result.get("type") == 604) {
                        if (result.get("result").equals("pass")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = (JSONObject) JSON.parse(bizPath.toString());
                                    String urlStr = jsonObject.getString("fileUrl");
                                    String nameStr = jsonObject.getString("fileName");
                                    String typeStr = jsonObject.getString("fileType");
                                    Log.d(TAG, "run: sdagueoskg" + jsonObject);
                                    FileUtil.toDownloadFile(urlStr,nameStr,typeStr,WebCommonActivity.this);
                                }
                            });
                        }
                    }
                }
            });

        }

        //展示开票成功
        @JavascriptInterface
        public void invoiceSuccess(final String bizPath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The false flag picks the invoice version of the success dialog; button one
                    // closes the screen, button two downloads the invoice, and no third listener
                    // is set.
                    SuccessViewDialog successViewDialog = new SuccessViewDialog(WebCommonActivity.this, WebCommonActivity.this, false, new SuccessViewDialog.IOnBtOneListener() {
                        @Override
                        public void onBtOne(SuccessViewDialog dialog) {
                            //退出
                            finish();
                        }
                    }, new SuccessViewDialog.IOnBtTwoListener() {
                        @Override
                        public void onBtTwo(SuccessViewDialog dialog) {
                            //下载发票文件
                            Log.d(TAG, "onBtTwo: winaklsdjgi");
                            // bizPath is parsed only when the download button is tapped, so bad
                            // JSON fails then, not when the dialog opens.
                            JSONObject jsonObject = (JSONObject) JSON.parse(bizPath.toString());
                            String urlStr = jsonObject.getString("fileUrl");
                            String nameStr = jsonObject.getString("fileName");
                            String typeStr = jsonObject.getString("fileType");

                            FileUtil.toDownloadFile(urlStr,nameStr,typeStr,WebCommonActivity.this);
                        }
                    }, null);
                    successViewDialog.show();


                }
            });
        }

        @JavascriptInterface
        public void changeUserInfo(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: 绑定成功");
                    //判断是否在切换房屋界面和添加房屋页面
                    if (pathUrl.equals("/house/switch")||pathUrl.equals("/mine/switchHouse")||pathUrl.equals("/mine/addHouse")){
                        //标记是哪些重新刷新
                        String resFromSelf = currentIntent.getStringExtra("isFromSelf");

                        // Screens opened with the isFromSelf extra mark the home screen for
                        // refresh; others return ifUpdate yes through setResult for their caller.
                        if (resFromSelf!=null){
                            NewLoginManager.getInstance().ifHomeNeedUpdate = true;
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("ifUpdate", "yes");
                            // setResult only stores the result; the caller gets it when this
                            // screen later finishes.
                            setResult(0x0401, intent);
                        }
                    }
                }
            });
        }

        //检测更新动作update
        @JavascriptInterface
        public void updateAction(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: woquhdlsahgui");
                    // The update check and any dialog come from checkIfNeedUpdate; nothing is
                    // returned to the page.
                    checkIfNeedUpdate();
                }
            });
        }


        //埋点触发事件
        @JavascriptInterface
        public void sendClickAction(String dataStr){
             runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     //埋点H5发送方法
                     Map<String,Object> sendData = JSON.parseObject(dataStr,Map.class);
                     // The H5 payload is parsed into a map and passed to MaiDianTools unchanged.
                     MaiDianTools.getInstance().sendDataFromH5(sendData);
                 }
             });
        }

    }
    //---------------------------JS交互通信方法----------------------------

    class MyWebViewClient extends WebViewClient {

        /**
         * 拦截链接跳转，tel链接转为拨号
         * @param view
         * @param request
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Any URL containing tel: anywhere is sent to the dialer and the load is cancelled by
            // returning true; all other URLs return false and load in this WebView.
            Log.d(TAG, "onReceivedTitle: woeualjsdhgiewkqtjh333///" + request.getUrl());
            String uriStr = request.getUrl().toString();
            if (uriStr.contains("tel:")){
                //实现拨打电话动作
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(request.getUrl().toString()));
                startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "onReceivedTitle: woeualjsdhgiewkqtjh222///" + url);
            // This overload is the one WebView calls before API 24; it shows the URL in a toast
            // and keeps the default loading.
            Toast.makeText(WebCommonActivity.this,url,Toast.LENGTH_SHORT).show();
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            url.contains("https://owner-h5.portal.example");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "start方法调用了");
        }

        /**
         * 页面提交后、加载前。
         * @param view
         * @param s
         */
        @Override
        public void onPageCommitVisible(WebView view, String s) {
            super.onPageCommitVisible(view, s);
            //向H5传递登录信息
            if (!ifadView && isPortalPage(s)) {
                // Only portal pages outside ad mode are sent login data; it runs here and again in
                // onPageFinished, so the page's init functions may be called twice for one load.
                setInitInfoToH5(tokenStr, dataStr);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // One-shot flag set by the payment success buttons: history is cleared after the first
            // page that finishes once it is set, then it is turned off.
            if (ifReload){
                //需要清除历史记录
                ifReload = false;
                view.clearHistory();
            }
            //向H5传递登录信息
            if (!ifadView && isPortalPage(url)) {
                setInitInfoToH5(tokenStr, dataStr);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load with no prompt, so a page with a bad
            // certificate stays blank.
            handler.cancel();
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //加载进度条
            if (newProgress==100){

                // The two-argument setProgress is available from API 24; at 100 the bar is hidden
                // after a 200 ms delay so the full bar is seen briefly.
                progressBar.setProgress(100,true);
                //延迟200毫秒后消失
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                },200);
            }else {
                //设置进度
                progressBar.setProgress(newProgress,true);
            }
        }

        /**
         * 获取Webview的Title值
         *
         * @param view
         * @param title
         */

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            //是否有重写链接
            Log.d(TAG, "onReceivedTitle: woeualjsdhgiewkqtjh111///" + view.getUrl());
            // A title containing the portal host means the page has no real title yet; for
            // chat-room pages this forces one reload, guarded by reloadFlag.
            if (title.contains("owner-h5.portal.example/")){
                if (title.contains("im/room")){
                    if (reloadFlag){
                        Log.d(TAG, "onReceivedTitle: dsqowusld成功重写加载了");
                        mWebVeiw.reload();
                        reloadFlag = false;
                    }
                }
            } else {
                // Titles that look like URLs, containing http or 192.168, are never shown; ad
                // pages always show 广告详情 instead of the page title.
                if (ifadView) {
                    if (!title.contains("http") && !title.contains("192.168")) {
                        mYncceTitleBarLayout.setTitle("广告详情",ITitleBarLayout.POSITION.MIDDLE);
                    }
                }else {
                    // The one title excluded here changes neither the bar title nor the colours;
                    // other titles also pick the colours, special for the two parking payment
                    // pages and default otherwise.
                    if (!title.equals("新悦居")) {
                        if (!title.contains("http") && !title.contains("192.168")){
                            mYncceTitleBarLayout.setTitle(title, ITitleBarLayout.POSITION.MIDDLE);
                        }
                        if (title.equals("临时车缴费")){
                            ifChangeNavigationColor(true);
                        }else if (title.equals("固定车缴费")){
                            ifChangeNavigationColor(true);
                        }else{
                            ifChangeNavigationColor(false);
                        }
                    }

                }
                // Seeing this title re-arms the one-shot chat-room reload for the next visit.
                if (title.equals("客服中心")){
                    reloadFlag = true;
                }
            }
            Log.d(TAG, "onReceivedTitle: sahgosdj"+title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        //监听文件上传并弹窗
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> uploadMsgAboveL, FileChooserParams fileChooserParams) {
            // An older unanswered callback is answered with null before the new one is stored,
            // since only one chooser can be pending.
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
                mUMA = null;
            }
            mUMA = uploadMsgAboveL;
            ifHasPravcy();
            // Returning true tells WebView the app handles the chooser and will answer
            // uploadMsgAboveL later.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mIVideo != null) {
                // Fullscreen video is handed to VideoImpl; without it the page's fullscreen
                // request does nothing.
                mIVideo.onShowCustomView(view, callback);
            }
            Log.d(TAG, "onShowCustomView: dsaghusodlwe");
        }

        @Override
        public void onHideCustomView() {
            if (mIVideo != null) {
                mIVideo.onHideCustomView();
            }
            // After fullscreen ends, back is routed again through WebView history by the listener
            // set in reGetBack.
            reGetBack();
            Log.d(TAG, "onHideCustomView: asdhuweglasjdhg");
        }
    }

    /**
     * 自动检测更新动作，并弹出窗口
     */
    private void checkIfNeedUpdate(){
        UpdateManager updateManager = new UpdateManager();
        updateManager.checkIfNeedUpdate(this, new UpdateManager.IOnNetUpdateListener() {
            @Override
            public void onNetUpdate(Map<String, Object> result) {
                // Acts only when update is true; the version, description, APK URL and force flag
                // are read from the same map and passed to UpdateDialogTwo.
                if ((Boolean)result.get("update")){
                    String newVersion = (String) result.get("newVersion");
                    String updateDescription = (String) result.get("updateDescription");
                    String apkUrl = (String) result.get("apkUrl");
                    boolean ifForce = (Boolean)result.get("forceUpdate");
                    // 创建对话框
                    UpdateDialogTwo updateDialog = new UpdateDialogTwo(newVersion,updateDescription,apkUrl,ifForce,WebCommonActivity.this);
                    updateDialog.show();
                }
            }
        });
    }


    /**
     * 弹出更新窗口
     * @param data
     */
    private void updateWiondow(final String data){
        final UpdateDialog updateDialog = new UpdateDialog(this,data);
        // Consuming every key, back included, keeps the dialog from being closed with the keyboard
        // or back button.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //强制其不能取消弹出
                return true;
            }
        });
        updateDialog.setListener(new UpdateDialog.IOnUpdateListener() {
            @Override
            public void onUpdate(UpdateDialog dialog) {
            }
        }, new UpdateDialog.IOnCancelListener() {
            @Override
            public void onCancel(UpdateDialog dialog) {
            }
        }).show();
    }

    /**
     * 向H5传递token、用户信息和设备信息
     * @param token
     * @param data
     */
    private void setInitInfoToH5(String token,String data) {
        if (mWebVeiw == null) {
            return;
        }
        // Checks the page now loaded, not the URL passed to the callback, so a page that moved off
        // the portal gets nothing.
        if (!isPortalPage(mWebVeiw.getUrl())) {
            return;
        }

        // JSON.toJSONString wraps the value in quotes and escapes it, so token abc becomes
        // javascript:initialToken("abc"); a null token arrives as the string "null".
        mWebVeiw.loadUrl("javascript:initialToken(" + JSON.toJSONString(String.valueOf(token)) + ")");  //token值
        // The user data string is quoted and escaped the same way, so the page receives it as one
        // string, not as an object.
        mWebVeiw.loadUrl("javascript:initialUserInfo(" + JSON.toJSONString(String.valueOf(data)) + ")"); //用户信息

        Map<String,Object> deviceInfo = PravcyManager.getInstance().gainDeviceInfo(0,0);
        JSONObject jsonObject = new JSONObject(deviceInfo);
        // The device info map is turned into JSON text and then quoted again, so initialDeviceInfo
        // receives a string that the page must parse.
        mWebVeiw.loadUrl("javascript:initialDeviceInfo(" + JSON.toJSONString(jsonObject.toString()) + ")");
    }

    /**
     * 判断是否为业主H5站点页面
     * @param url
     */
    private boolean isPortalPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Needs the https scheme and exactly the portal host, case-insensitive; http pages and
        // subdomains are rejected.
        return "https".equalsIgnoreCase(uri.getScheme())
                && "owner-h5.portal.example".equalsIgnoreCase(uri.getHost());
    }

}
