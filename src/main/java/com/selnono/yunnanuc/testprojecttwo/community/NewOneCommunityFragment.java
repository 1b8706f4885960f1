/*
 * Hosts the community H5 posts page in a WebView, hands it the stored login token and user data
 * each time an accepted page becomes visible, and lets the page call into the app through a
 * JavaScript bridge named messageHandlers for media capture, file download, payment and going
 * back. A connectivity receiver registered in onCreate switches the page to a bundled offline
 * asset when the network is lost, and back to the posts page when it returns. File-chooser
 * requests from the page wait in mUMA until either the picker dialog is dismissed without a choice
 * or onActivityResult delivers a result. updateThis reloads the page when a shared-preference flag
 * asks for it, and fetches the unread-message category that gotoMessageList later opens.
 */
package com.selnono.yunnanuc.testprojecttwo.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupWindow;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.SelectAnnexDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.fileLoadManager.FileLoadManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.helper.net.netReceiver.NetworkChangeReceiver;
import com.selnono.yunnanuc.testprojecttwo.home.HomeFragment;
import com.selnono.yunnanuc.testprojecttwo.home.message.MessageSecondActivity;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.GetIntentUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class NewOneCommunityFragment extends BaseFragment implements View.OnClickListener {

    private View mBaseView;
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private PopupWindow mPop;
    private static final String TAG = HomeFragment.class.getSimpleName();
    private WebView mWebVeiw = null;
    private LinearLayoutCompat mParentTabar;

    //h5相关初始化
    private String tokenStr = null;
    /**
     * tokenStr and dataStr stay null until getLoginToken finds the user signed in; in that case
     * the injected JavaScript receives null.
     */
    private String dataStr = null;


    //相册部分
    private String mTempPhotoPath;
    private Uri imageUri;//声明一个文件地址中转地
    private final int PICK = 111;//拍照（请求码）
    /**
     * Pending file-chooser callback from the page. Each one is answered once, with URIs or with
     * null to cancel, and is cleared right after.
     */
    private ValueCallback<Uri[]> mUMA;
    private final int IMAGE_RESULT_CODE = 222;//从相册图库中获取图片（请求码）
    private boolean flagOne = false;//判断是弹框出现后返回还是再次有file文件选择


    /**
     * Filled by getUnReadCount. An empty string means there is no category to open, and
     * gotoMessageList then does nothing.
     */
    private String categoryId = "";
    private String messageName = "";
    NetworkChangeReceiver netWorkStateReceiver;
    /**
     * Set after the offline page loads, so repeated "cannotUse" broadcasts don't reload it; a
     * "canUse" broadcast resets it.
     */
    private Boolean ifFirstNoNet = false;
    /**
     * Makes onStart call updateThis only on the first start; later refreshes depend on outside
     * callers of the public updateThis.
     */
    private boolean ifFirstOpen = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.new_community_fragment, container, false);
        // The token is read before the WebView is created, so it is ready to inject when the first
        // page commits.
        getLoginToken();
        initView();
        return mBaseView;
    }


    private FileLoadManager fileLoadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lives for the whole fragment lifetime. onActivityResult forwards every result to it, and
        // the bridge's media actions open it.
        fileLoadManager = new FileLoadManager();

        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetworkChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the context here and unregistered in onDestroy; these two calls must stay
        // paired.
        getContext().registerReceiver(netWorkStateReceiver, filter);

        netWorkStateReceiver.setNetListener(new NetworkChangeReceiver.IOnNetListener() {
            @Override
            public void onChange(String status) {
                // Receiver statuses: "cannotUse" loads the bundled offline page once per outage,
                // and "canUse" clears that latch and loads the posts page again.
                if (status.equals("cannotUse")) {
                    if (!ifFirstNoNet) {
                        ifFirstNoNet = true;
                        //断网状态，需要加载本地资源
                        mWebVeiw.loadUrl("file:///android_asset/offline.html");
                        Log.d(TAG, "onCr13141515eate: nonetnonet111");
                    }
                } else if (status.equals("canUse")) {
                    Log.d(TAG, "onCr13141515eate: hasnetnonet111");
                    ifFirstNoNet = false;

                    mWebVeiw.loadUrl("https://owner-h5.community-portal.example/posts");
                }

            }
        });
    }

    private void initView() {
        // The bottom tab bar belongs to the host activity. onReceivedTitle toggles it, so the
        // activity must contain home_bottom_view.
        mParentTabar = getActivity().findViewById(R.id.home_bottom_view);
        addWebView();
    }


    private void gotoMessageList() {
        // Runs only after getUnReadCount has set a category. The category is marked read on the
        // server as the activity starts, without waiting for the response.
        if (!categoryId.equals("")) {
            Intent intent = new Intent(Yncce.getApplicationContext(), MessageSecondActivity.class);
            intent.putExtra("categoryId", categoryId);
            letReded(categoryId);
            intent.putExtra("name", messageName);
            startActivity(intent);
        }


    }

    private void letReded(String categoryId) {
        // categoryId is sent as a parameter of a GET request. The response is only logged, so a
        // failed mark-as-read is not retried.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("categoryId", categoryId);
        Log.d(TAG, map.toString() + "这个是map");
        String toJSONString = JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/sms/readSMS")
                .params(map)
                .success(new ISuccess() {

                    @Override
                    public void onSuccess(String response) {

                        boolean b = JSON.parseObject(response).getBoolean("success");
                        Log.d(TAG, "onSuccsdagdsgess: " + response);
                        if (b) {
                            Log.d(TAG, "onSuccsdagdsgess: ");

                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d(TAG, "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, msg + code + "这是Error信息");
            }
        })
                .build()
                .get();
    }

    private void getLoginToken() {

        // "true" loads the token, plus the user-data string from the database record stored under
        // a fixed key. Any other value leaves the earlier tokenStr and dataStr unchanged.
        String ifSignIn = SpUtils.getValue("ifSignIn");
        Log.d(TAG, "getLoginToken: " + ifSignIn);
        if (!ifSignIn.equals("")) {
            if (ifSignIn.equals("true")) {
                tokenStr = SpUtils.getToken();
                Log.d(TAG, "getToken: " + tokenStr);
                dataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
                Log.d(TAG, "onPageFinishedtokenStr: " + tokenStr);
                Log.d(TAG, "onPageFinisheddataStr: " + dataStr);
            } else if (ifSignIn.equals("false")) {
            }
        }
    }

    private void addWebView() {

        // When getWebView returns null, nothing is set up and mWebVeiw stays null.
        mWebVeiw = getWebView();
        if (mWebVeiw == null) {
            return;
        }
        // The clients are attached before loadUrl, so the very first navigation already goes
        // through the URL check and the token injection.
        mWebVeiw.setWebViewClient(new MyWebViewClient());
        mWebVeiw.setWebChromeClient(new MyWebChromeClient());
        mWebVeiw.loadUrl("https://owner-h5.community-portal.example/posts");
        FrameLayout mWebContainter = mBaseView.findViewById(R.id.web_container);
        mWebContainter.addView(mWebVeiw);
        JavaScriptMethod jsInterface = new JavaScriptMethod();
        // Exposes JavaScriptMethod to page scripts as window.messageHandlers; for example, the
        // page calls messageHandlers.toBuy(json).
        mWebVeiw.addJavascriptInterface(jsInterface, "messageHandlers");
    }


    /**
     * PayViewDialog receives the map parsed in toBuy as it is; the dialog is built here and no
     * reference to it is kept.
     */
    private void payWindow(Map<String,Object> params) {
        new PayViewDialog(getContext(),params,getActivity());
    }

    private static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equals(scheme) || "http".equals(scheme))) {
            return false;
        }
        return host.equals("community-portal.example") || host.endsWith(".community-portal.example");
    }

    /**
     * Keeps only the text after the last slash or backslash, so "a/b\\c.pdf" becomes "c.pdf". With
     * no separator, both indexes are -1 and the whole name is kept. A bare "." or ".." becomes
     * empty, and null stays null.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String last = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (last.equals("..") || last.equals(".")) {
            return "";
        }
        return last;
    }


    private void ifHasPravcy() {

        // Permission request 601 gates the picker. Only a result map with the same type and "pass"
        // opens the dialog; any other answer cancels the pending chooser so the page isn't left
        // waiting.
        PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> maps) {
                if ((int) maps.get("type") == 601 && maps.get("result").equals("pass")) {
                    String[] types = new String[]{"拍照", "本地图片"};
                    SelectAnnexDialog into = new SelectAnnexDialog(getContext(), types, new SelectAnnexDialog.IonWhichToSelected() {
                        @Override
                        public void onResult(int type) {
                            // Records that a choice was made, so the dismiss listener leaves mUMA
                            // for onActivityResult to answer.
                            flagOne = true;
                            if (type == 0) {
                                Intent takePhotoIntent = GetIntentUtil.getCameraIntent((Activity) getContext());
                                // The camera intent comes from GetIntentUtil, and imageUri is
                                // built from a separately requested temp path; onActivityResult
                                // returns imageUri when the camera sends back no data Intent.
                                mTempPhotoPath = UploadFileUtil.getTempImagePath(getContext());
                                File imageFile = new File(mTempPhotoPath);
                                imageUri = Uri.fromFile(imageFile);
                                // Started from the activity, so the result reaches this fragment
                                // only if the activity passes it on to this onActivityResult.
                                getActivity().startActivityForResult(takePhotoIntent, PICK);
                            } else if (type == 1) {
                                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                getActivity().startActivityForResult(intent1, IMAGE_RESULT_CODE);
                            }
                        }
                    });
                    into.getWindow().setBackgroundDrawable(new ColorDrawable());
                    into.show();
                    // The listener is set after show. Dismissing without a choice, for example by
                    // tapping outside, answers the chooser with null.
                    into.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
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

    @Override
    public void onStart() {
        super.onStart();
        if (ifFirstOpen) {
            updateThis();
            ifFirstOpen = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (netWorkStateReceiver != null) {
            getContext().unregisterReceiver(netWorkStateReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results stays null for a cancelled or unknown request, which the WebView treats as no
        // file chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {//选好了图片
            //一种是拍照，一种是选本地相册上传
            if (requestCode == PICK || requestCode == IMAGE_RESULT_CODE) {
                if (data == null) {
                    // A null Intent is the camera case, whose output is the file behind imageUri.
                    // A gallery pick carries its content URI as the data string.
                    results = new Uri[]{imageUri};

                } else {//是从图库里面选的
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }

                }
            }
        }//选图片结束


        // The callback is answered once, then cleared and flagOne reset, so the next chooser
        // starts fresh.
        if (mUMA != null) {
            mUMA.onReceiveValue(results);
            mUMA = null;
            flagOne = false;
        }
        // Every result is also forwarded, whatever its request code, so fileLoadManager decides
        // whether the result belongs to it.
        if (fileLoadManager != null) {
            fileLoadManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateThis() {

        // A linliUpdate value of "1" or "2" asks for a refresh. The token is read again first so
        // the reloaded page gets the current one. The flag is reset to "0" even when there is no
        // WebView, so each request causes at most one reload.
        String update = SpUtils.getValue("linliUpdate");
        if (update.equals("1") || update.equals("2")) {
            //需要刷新为最新的界面
            if (mWebVeiw != null) {
                getLoginToken();
                mWebVeiw.reload();
            }
            SpUtils.setValue(Yncce.getApplicationContext(), "linliUpdate", "0");
        }
        Log.d(TAG, "onStart调用了community界面: ");
        // Runs on every call, refreshing categoryId and messageName.
        getUnReadCount();
    }

    //查询新消息数量的接口
    private void getUnReadCount() {
        RestClient.builder()
                .url("ownerApi/sms/countLinLiQuanNoRedMsg")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // Only code 0 updates the category; any other code keeps the previous
                        // values. The body is parsed twice, once for code and once for data.
                        Integer code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "sdjaghsa撒发生sgoelkjsdg: " + response);
                        if (code == 0) {
                            JSONObject smsRedVo = JSON.parseObject(response).getJSONObject("data");
                            categoryId = smsRedVo.getString("categoryId");
                            messageName = smsRedVo.getString("name");
                            return;
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg + code + "这是Error信息");
            }
        })
                .build()
                .get();
    }

    @Override
    public void onClick(View view) {
    }


    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //剔除url问号后面的数据
            String currentUrl = view.getUrl();
            Log.d(TAG, "onReceivedTitle: owuefalshuiwq///" + currentUrl);
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl.substring(0, currentUrl.lastIndexOf("?"));
            }
            // The tab bar shows only on the posts root of either host, over http or https. Every
            // other page hides it, including the trailing-slash /posts/.
            if (currentUrl.equals("http://owner-h5.community-portal.example/posts") || currentUrl.equals("http://owner-h5.inner.community-portal.example/posts")
                    || currentUrl.equals("https://owner-h5.community-portal.example/posts") ||currentUrl.equals("https://owner-h5.inner.community-portal.example/posts")) {
                mParentTabar.setVisibility(View.VISIBLE);
            } else {
                mParentTabar.setVisibility(View.GONE);
            }
            Log.d(TAG, "onReceivedTitle: 这个是title信息" + currentUrl);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // An earlier unanswered request is cancelled first, because the WebView waits for each
            // callback to be answered.
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
                mUMA = null;
            }
            mUMA = filePathCallback;
            ifHasPravcy();
            // Returning true tells the WebView that the app will answer the callback itself.
            return true;
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older single-string variant of the check below. URLs outside the accepted set go to
            // openExternally and never load in this view.
            if (!isTrustedUrl(url)) {
                openExternally(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            url.contains("https://owner-h5.community-portal.example");
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            //网页开始加载页面中的内容
            if (isTrustedUrl(url)) {
                // JSON.toJSONString turns each value into a quoted, escaped JavaScript string
                // literal, or null when unset; for example, a token abc yields
                // javascript:initialToken("abc"). Both calls run on every accepted page commit,
                // the offline asset included.
                mWebVeiw.loadUrl("javascript:initialToken(" +
                        JSON.toJSONString(tokenStr) + ")");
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
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            Log.d(TAG, "doUpdateVisitedHistory1212: ////" + url);
            // Reaching the posts root, with or without a trailing slash, or the offline page
            // clears the history, so toJump's goBack can't go back past that page.
            if (url.equals("https://owner-h5.community-portal.example/posts") || url.equals("https://owner-h5.community-portal.example/posts/") || url.equals("file:///android_asset/offline.html")) {

                view.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!isTrustedUrl(url)) {
                openExternally(url);
                return true;
            }
            // Returning false lets the WebView load accepted URLs itself.
            return false;
        }
    }

    /**
     * JavaScript交互类
     */
    private class JavaScriptMethod {
        /**
         * 这个方法内部运行在JavaBridge线程当中而并非和主线程同一个线程
         */
        @JavascriptInterface
        public void toJump() {
            // WebView calls must run on the UI thread, so the back navigation is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebVeiw.goBack();
                }
            });

        }

        @JavascriptInterface
        public void toRecordAction(String params) {
            // Once permission 602 passes, fileLoadManager is opened on the UI thread with mode "2"
            // and the page's raw params; a denied permission does nothing.
            PravcyManager.getInstance().getPermissonFor(getActivity(), 602, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> maps) {
                    if ((int) maps.get("type") == 602 && maps.get("result").equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("2", params, mWebVeiw, getContext());
                            }
                        });
                    }
                }
            });

        }

        @JavascriptInterface
        public void toCameraAction(String params) {
            // Same flow as toRecordAction, but checks permission 601 and passes mode "1".
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> maps) {
                    if ((int) maps.get("type") == 601 && maps.get("result").equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("1", params, mWebVeiw, getContext());
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void toVideoAction(String params) {
            // Like toCameraAction, it checks permission 601, but passes mode "3".
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> maps) {
                    if ((int) maps.get("type") == 601 && maps.get("result").equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("3", params, mWebVeiw, getContext());
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void toBuy(String params) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // params must be a JSON object string. It is parsed on the UI thread, and the
                    // raw map goes to payWindow.
                    Map paramss = JSON.parseObject(params, Map.class);
                    payWindow(paramss);
                }
            });
        }

        @JavascriptInterface
        public void showPdfFile(String params) {
            // Permission 604 must pass first. fileUrl and fileType are passed on as given, while
            // fileNameOnly cuts fileName to its last path segment, so "../x.pdf" becomes "x.pdf"
            // before FileUtil writes the file.
            PravcyManager.getInstance().getPermissonFor(getActivity(), 604, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> maps) {
                    if ((int) maps.get("type") == 604 && maps.get("result").equals("pass")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object parseParams = JSON.parse(params.toString());
                                // The cast requires params to be a JSON object string; an array or
                                // a scalar does not parse to a JSONObject.
                                JSONObject parseObject = (JSONObject) parseParams;
                                String url = (String) parseObject.getString("fileUrl");
                                String fileName = fileNameOnly(parseObject.getString("fileName"));
                                String fileType = (String) parseObject.getString("fileType");

                                //开始写文件到本地
                                FileUtil.toDownloadFile(url, fileName, fileType, getActivity());
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void toLogin() {
        }
    }


}
