/*
 * Hosts a WebView order page inside a tabbed screen and bridges it to native features.
 * onCreateView takes the WebView from the base fragment, loads the remote start page and adds a
 * JavaScript bridge named messageHandlers, whose methods switch to the UI thread for login,
 * dialing, payment, file actions and downloads. A connectivity receiver registered in onCreate
 * switches between the offline asset page and the start page. The login token and user data come
 * from preferences and the local database and are pushed into app pages through javascript: calls,
 * while the page title decides whether the back button and the activity's bottom bar show. A file
 * chooser request is held in mUMA until a picker choice, a permission refusal or onActivityResult
 * answers it.
 */
package com.selnono.yunnanuc.testprojecttwo.around;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.SelectAnnexDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.fileLoadManager.FileLoadManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.netReceiver.NetworkChangeReceiver;
import com.selnono.yunnanuc.testprojecttwo.home.HomeFragment;
import com.selnono.yunnanuc.testprojecttwo.main.MainActivity;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.GetIntentUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * onClick is the OnClickListener part: it reads the token from the baseData preferences and shows
 * it, or a no-data message, as a toast.
 */
public class AroundFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The tag is taken from HomeFragment, so this fragment's log lines appear under that class
     * name.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    private FileLoadManager fileLoadManager;
    private WebView mWebVeiw = null;
    /**
     * Holds at most one pending chooser callback. Every path that ends a chooser request passes a
     * value to it (null for cancel) and clears it, so the page is not left waiting.
     */
    private ValueCallback<Uri[]> mUMA;//文件上传的回调
    /**
     * mTempPhotoPath and imageUri are set only when the camera option is picked; onActivityResult
     * hands imageUri to the page when the camera returns no data Intent.
     */
    private String mTempPhotoPath;
    private Uri imageUri;
    /**
     * tokenStr and dataStr are filled by getLoginToken only when ifSignIn is "true". Otherwise
     * they keep their old values, null at first, and JSON.toJSONString then turns null into the
     * JavaScript literal null.
     */
    private String tokenStr = null;
    private String dataStr = null;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharePreferences;
    private View mBaseView;
    /**
     * Nothing in this class reassigns this flag, so onStart calls updateThis on every start.
     */
    private boolean ifFirstOpen = true;
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private LinearLayoutCompat mParentTabar;
    /**
     * Set when an option is picked in the attachment dialog so that its dismiss listener does not
     * cancel the pending chooser; cleared once a result is delivered.
     */
    private boolean flagOne = false;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        mBaseView = inflater.inflate(R.layout.around_fragment, container, false);
        // getLoginToken runs before initView, so on first creation mWebVeiw is still null and only
        // the fields are filled; the page receives them later in onPageCommitVisible.
        getLoginToken();
        initView();
        return mBaseView;
    }

    /**
     * Created at most once per fragment instance; onDestroy unregisters this same object.
     */
    NetworkChangeReceiver netWorkStateReceiver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileLoadManager = new FileLoadManager();
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration is paired with unregisterReceiver in onDestroy.
        getContext().registerReceiver(netWorkStateReceiver, filter);
        netWorkStateReceiver.setNetListener(new NetworkChangeReceiver.IOnNetListener() {
            @Override
            public void onChange(String canUseStr) {
                // ifFirstNoNet makes only the first "cannotUse" of an outage load the offline
                // page, and repeated "cannotUse" events are ignored. Every "canUse" resets the
                // flag and loads the start page again, even when the app was already online.
                if (canUseStr.equals("cannotUse")) {
                    if (ifFirstNoNet == false) {
                        ifFirstNoNet = true;
                        mWebVeiw.loadUrl("file:///android_asset/offline.html");
                        Log.d(TAG, "onCr13141515eate: nonetnonet111");
                    }
                } else if (canUseStr.equals("canUse")) {
                    ifFirstNoNet = false;
                    Log.d(TAG, "onCr13141515eate: hasnetnonet111");
                    mWebVeiw.loadUrl("https://h5.property.example/issue/results");
                }
            }
        });
    }

    /**
     * addWebView must run before the title setup so the WebView is in the layout. mParentTabar is
     * looked up in the host activity, so that activity's layout must contain home_bottom_view.
     */
    private void initView() {
        addWebView();
        mYncceTitleBarLayout = (YncceTitleBarLayout) mBaseView.findViewById(R.id.around_title);
        mYncceTitleBarLayout.setTitle("我的订单", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.getLeftGroup().setVisibility(View.INVISIBLE);
        mParentTabar = getActivity().findViewById(R.id.home_bottom_view);

        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack does nothing without history, and doUpdateVisitedHistory clears history
                // on the start and offline pages, so going back stops at those pages.
                mWebVeiw.goBack();
            }
        });

    }

    /**
     * An empty flag or "false" leaves tokenStr and dataStr unchanged. For "true" it loads the
     * token and the stored sign data row. If the WebView is currently showing an app page, it also
     * pushes both into that page at once through the page's initialToken and initialUserInfo
     * functions.
     */
    private void getLoginToken() {
        String ifsignIn = SpUtils.getValue("ifSignIn");
        Log.d(TAG, "getLoginToken: " + ifsignIn);
        if (!ifsignIn.equals("")) {
            if (ifsignIn.equals("true")) {
                tokenStr = SpUtils.getToken();
                Log.d(TAG, "getToken: " + (tokenStr != null));
                dataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
                if (mWebVeiw != null && isAppPage(mWebVeiw.getUrl())) {
                    // JSON.toJSONString quotes and escapes the value, so a token abc"d becomes the
                    // string literal "abc\"d" inside the call instead of breaking the script.
                    mWebVeiw.loadUrl("javascript:initialToken(" + JSON.toJSONString(tokenStr) + ")");
                    mWebVeiw.loadUrl("javascript:initialUserInfo(" + JSON.toJSONString(dataStr) + ")");
                }
                Log.d(TAG, "onPageFinishedtokenStr: " + (tokenStr != null));
                Log.d(TAG, "onPageFinisheddataStr: " + dataStr);
            } else if (ifsignIn.equals("false")) {

            }
        }
    }

    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return url.startsWith("file:///android_asset/");
        }
        return "https".equals(uri.getScheme()) && "h5.property.example".equals(uri.getHost());
    }

    /**
     * If the base class returns no WebView, no page is shown and the bridge is never added. The
     * clients are set before loadUrl so that the first navigation already goes through
     * MyWebViewClient.
     */
    private void addWebView() {
        mWebVeiw = getWebView();// super的webview
        if (mWebVeiw != null) {
            mWebVeiw.setWebViewClient(new MyWebViewClient());
            mWebVeiw.setWebChromeClient(new MyWebChromeClient());
            mWebVeiw.loadUrl("https://h5.property.example/issue/results");

            FrameLayout frameLayout = mBaseView.findViewById(R.id.web_container);
            frameLayout.addView(mWebVeiw);

            JavaScriptMethod javaScriptMethod = new JavaScriptMethod();
            // Exposes the @JavascriptInterface methods of JavaScriptMethod to page scripts as
            // window.messageHandlers.
            mWebVeiw.addJavascriptInterface(javaScriptMethod, "messageHandlers");
        }
    }

    /**
     * Keeps navigation inside app pages and passes other URLs to openExternally. It also pushes
     * login data when an app page becomes visible and resets history on the start and offline
     * pages.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isAppPage(url)) {
                openExternally(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (!isAppPage(request.getUrl().toString())) {
                openExternally(request.getUrl().toString());
                return true;
            }
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (url.contains("https://h5.property.example")) {

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Fires for each page that becomes visible, so every app page, reloads included, gets the
         * current token and user info. The isAppPage check means pages outside the app host never
         * receive them.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (isAppPage(url)) {
                mWebVeiw.loadUrl("javascript:initialToken(" + JSON.toJSONString(tokenStr) + ")");
                mWebVeiw.loadUrl("javascript:initialUserInfo(" + JSON.toJSONString(dataStr) + ")");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on every certificate error, so such a page fails instead of
            // showing.
            handler.cancel();
        }

        /**
         * Clearing history on the start page, with or without a trailing slash, or on the offline
         * page makes that page the bottom of the back stack.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            Log.d(TAG, "doUpdateVisitedHistory1212: ////" + url);
            if (url.equals("https://h5.property.example/issue/results") || url.equals("https://h5.property.example/issue/results/") || url.equals("file:///android_asset/offline.html")) {
                view.clearHistory();
            }
        }
    }

    /**
     * Shared with the network listener: becomes true once the offline page has been shown for the
     * current outage.
     */
    private Boolean ifFirstNoNet = false;

    /**
     * The WebView calls these methods on a background thread, so work that touches views or
     * dialogs is posted with runOnUiThread. The permission-gated methods ask PravcyManager first
     * and act only when the callback's type equals the code they asked for and its result equals
     * "pass".
     */
    private class JavaScriptMethod {//webview与前端页面交互的方法
        @JavascriptInterface
        public void toLogin() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popSignInWindow();
                }
            });
        }


        @JavascriptInterface
        public void callPhone(String phone) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callPhoneAct(phone);
                }
            });
        }


        /**
         * Parses the JSON string argument into a raw Map and passes it to payWindow; PayViewDialog
         * decides what the keys mean.
         */
        @JavascriptInterface
        public void toBuy(String billAryStr) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map mapPay = JSON.parseObject(billAryStr, Map.class);
                    payWindow(mapPay);
                }
            });
        }

        /**
         * bizPath goes to FileLoadManager unchanged, along with a mode string. FileLoadManager
         * gets its results through the forwarding in onActivityResult.
         */
        @JavascriptInterface
        public void toRecordAction(String bizPath) {
            PravcyManager.getInstance().getPermissonFor(getActivity(), 602, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> mapResult) {
                    int quanxianNum = (int) mapResult.get("type");
                    Object quanxianResult = mapResult.get("result");
                    if (quanxianNum == 602 && quanxianResult.equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("2", bizPath, mWebVeiw, getContext());
                            }
                        });
                    }
                }
            });
        }


        @JavascriptInterface
        public void toCameraAction(String bizPath) {
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> mapResult) {
                    int quanxianNum = (int) mapResult.get("type");
                    Object quanxianResult = mapResult.get("result");
                    if (quanxianNum == 601 && quanxianResult.equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("1", bizPath, mWebVeiw, getContext());
                            }
                        });
                    }

                }
            });
        }


        /**
         * Uses the same permission code as toCameraAction and differs from it only in the mode
         * string "3".
         */
        @JavascriptInterface
        public void toVideoAction(String bizPath) {
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> mapResult) {
                    int quanxianNum = (int) mapResult.get("type");
                    Object quanxianResult = mapResult.get("result");
                    if (quanxianNum == 601 && quanxianResult.equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("3", bizPath, mWebVeiw, getContext());
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void showPdfFile(String bizPath) {
            PravcyManager.getInstance().getPermissonFor(getActivity(), 604, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> mapResult) {
                    int quanxianNum = (int) mapResult.get("type");
                    Object quanxianResult = mapResult.get("result");
                    if (quanxianNum == 604 && quanxianResult.equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject fileStr = (JSONObject) JSON.parse(bizPath.toString());
                                String fileUrl = fileStr.getString("fileUrl");
                                String fileName = fileStr.getString("fileName");
                                String fileType = fileStr.getString("fileType");
                                Log.d(TAG, "run: sdagueoskg" + fileStr);
                                FileUtil.toDownloadFile(fileUrl, fileName, fileType, getActivity());
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Only constructs PayViewDialog with the context, the parsed payload and the activity, and
     * keeps no reference to it.
     */
    private void payWindow(Map<String, Object> mapPay) {
        PayViewDialog payViewDialog = new PayViewDialog(getContext(), mapPay, getActivity());
    }

    /**
     * Confirming clears all cached data through CleanCacheDataManager, then opens the dialer with
     * a tel: URI. ACTION_DIAL only fills in the number and does not place the call. Cancel does
     * nothing.
     */
    private void callPhoneAct(String phone) {
        new CustomDialog(getContext()).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog customDialog) {
                CleanCacheDataManager.clearAllCache(getContext());
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + phone);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
            }
        }).setTitle("联系物业管家").setMessage("  拨打物业管家号码：" + phone).show();
    }


    /**
     * Requires the host activity to be MainActivity. Only a result equal to "signInSuccess"
     * triggers a refresh; any other result does nothing.
     */
    private void popSignInWindow() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.gotoSignOrRegister(mWebVeiw, new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> signRegistResult) {
                String signOrRegistResultStr = signRegistResult.get("result").toString();
                if (signOrRegistResultStr == "signInSuccess") {
                    //登录成功后刷新页面，并弹出登录成功提示
                    String message = signRegistResult.get("message").toString();
                    // The token is reloaded before the page reload so that onPageCommitVisible
                    // pushes fresh values into the reloaded page.
                    getLoginToken();
                    mWebVeiw.reload();
                    SpUtils.setValue(Yncce.getApplicationContext(), "homeUpdate", "0");
                    MessageAlertManager.getInstance().showAMessage("success", "登录成功！", 3, getContext(), mWebVeiw);
                }
            }
        });
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Uses the page title as navigation state. URL-like titles containing the host and one
         * fixed site title are ignored. The error-page title and "offline.html" are mapped to the
         * home title. On the home title the back button is hidden and the activity's bottom bar is
         * shown; any other title, such as a detail page's own title, shows the back button and
         * hides the bar.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d(TAG, "onReceivedTitle: uwlg" + title);
            if (!title.contains("h5.property.example/") && !title.equals("新悦居")) {
                if (title.equals("网页无法打开") || title.equals("offline.html")) {
                    title = "我的订单";
                }
                mYncceTitleBarLayout.setTitle(title, ITitleBarLayout.POSITION.MIDDLE);
                if (title.equals("我的订单")) {
                    mYncceTitleBarLayout.getLeftGroup().setVisibility(View.INVISIBLE);
                    mParentTabar.setVisibility(View.VISIBLE);
                } else {
                    mYncceTitleBarLayout.getLeftGroup().setVisibility(View.VISIBLE);
                    mParentTabar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * An older pending callback is answered with null before the new one is stored. Returning
         * true tells the WebView that the result will come later through mUMA.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
                mUMA = null;
            }
            mUMA = filePathCallback;
            ifHasPravcy();

            return true;
        }
    }

    /**
     * If permission passes, it offers two choices: index 0 for the camera, index 1 for a gallery
     * pick. If permission is refused, the pending chooser is answered with null at once.
     */
    private void ifHasPravcy() {
        PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> mapResult) {
                int quanxianNum = (int) mapResult.get("type");
                Object quanxianResult = mapResult.get("result");
                if (quanxianNum == 601 && quanxianResult.equals("pass")) {
                    String[] itemsStr = {"拍照", "本地图片"};
                    SelectAnnexDialog annexTypeSelectDialog = new SelectAnnexDialog(getActivity(), itemsStr, new SelectAnnexDialog.IonWhichToSelected() {
                        @Override
                        public void onResult(int type) {
                            // Set before anything else so that a dismiss following the selection
                            // does not cancel the pending chooser.
                            flagOne = true;
                            if (type == 0) {
                                Intent cameraIntent = GetIntentUtil.getCameraIntent(getActivity());
                                mTempPhotoPath = UploadFileUtil.getTempImagePath(getActivity());
                                File file = new File(mTempPhotoPath);
                                // imageUri has to be set before the camera returns, because
                                // onActivityResult uses it when no data Intent comes back.
                                imageUri = Uri.fromFile(file);
                                startActivityForResult(cameraIntent, PICK);
                            } else if (type == 1) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, IMAGE_RESULT_CODE);
                            }
                        }
                    });
                    annexTypeSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    annexTypeSelectDialog.show();
                    annexTypeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Dismissing without a choice answers the page with null so that its
                            // chooser is not left open.
                            if (!flagOne) {
                                if (mUMA != null) {
                                    mUMA.onReceiveValue(null);
                                    mUMA = null;
                                }
                                flagOne = false;
                            }
                        }
                    });

                } else {
                    if (mUMA != null) {
                        mUMA.onReceiveValue(null);
                        mUMA = null;
                    }
                    flagOne = false;
                }
            }
        });
    }

    /**
     * Request codes for the camera and the gallery. FileLoadManager also receives every result, so
     * both handlers see each code.
     */
    private final int PICK = 111;
    private final int IMAGE_RESULT_CODE = 222;

    /**
     * Every result goes to fileLoadManager first and is then matched against the chooser codes.
     * RESULT_OK with no data Intent gives the camera's imageUri. RESULT_OK with data gives its
     * data string as a single Uri. Anything else gives null. A pending mUMA then receives that
     * value, null included, so a result for another request code also cancels a pending chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: sdagierg");
        if (fileLoadManager != null) {
            fileLoadManager.onActivityResult(requestCode, resultCode, data);
        }
        Uri[] results = null;

        //处理文件选择返回结果
        Activity activity = getActivity();
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == PICK || requestCode == IMAGE_RESULT_CODE) {
                if (data == null) { //拍照返回内容为空
                    results = new Uri[]{imageUri};
                } else { //选择相册返回路径 并加入到数组
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        }

        if (mUMA != null) {
            mUMA.onReceiveValue(results);
            mUMA = null;
            flagOne = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The token here is a local that hides the field; the field is neither read nor changed.
        mSharePreferences = getContext().getSharedPreferences("baseData", Context.MODE_PRIVATE);
        mEditor = mSharePreferences.edit();
        String tokenStr = mSharePreferences.getString("token", null);
        if (tokenStr == null) {
            Toast.makeText(getContext(), "没有数据", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), mSharePreferences.getString("token", null), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because ifFirstOpen stays true, this check runs on every start, followed by reGetBack
        // from the base class.
        if (ifFirstOpen) {
            updateThis();
        }
        reGetBack();
        Log.d(TAG, "onStart: sdocxlzjig走了onstart的回调方法");
    }

    /**
     * An OrderUpdate value of "1" or "2" refreshes the token and reloads the page, then resets the
     * value to "0" so that one request causes one reload. The reset also happens when mWebVeiw is
     * null, and that request then causes no reload.
     */
    public void updateThis() {
        String updateNumStr = SpUtils.getValue("OrderUpdate");
        if (updateNumStr.equals("1") || updateNumStr.equals("2")) {
            if (mWebVeiw != null) {
                getLoginToken();
                mWebVeiw.reload();
            }
            SpUtils.setValue(Yncce.getApplicationContext(), "OrderUpdate", "0");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver before super.onDestroy; like the registration, it goes through
        // getContext, so the fragment must still be attached here.
        getContext().unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

}
