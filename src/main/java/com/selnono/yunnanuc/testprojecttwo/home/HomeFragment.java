/*
 * Runs the app's home screen as a fragment that embeds a WebView for the portal's pages and
 * connects those pages to native features. addWebView, called from onCreateView, creates the
 * WebView, attaches its page client and chrome client, and registers a JavaScript object named
 * messageHandlers. Pages call that object for login, payment, file capture, sharing, QR scanning,
 * SMS, phone calls and file download. Shared fields carry state between flows: getLoginToken fills
 * tokenStr and dataStr, which are pushed into pages; titleBtType, set from user-info responses,
 * decides what the title button opens; mUMA holds a pending file-chooser callback until
 * onActivityResult or the picker dialog answers it. onCreate starts the update checks and
 * registers a network receiver that swaps between an offline page and the home page, while onStart
 * and updateHomePage refresh the page from stored flags.
 */
package com.selnono.yunnanuc.testprojecttwo.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenBluetoothActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.SelectAnnexDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.fileLoadManager.FileLoadManager;
import com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch.FunctionSwitchManager;
import com.selnono.yunnanuc.testprojecttwo.helper.getUerInforFromRespone.GetUserInfoFromRespone;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.helper.net.netReceiver.NetworkChangeReceiver;
import com.selnono.yunnanuc.testprojecttwo.home.message.HomeMessageActivity;
import com.selnono.yunnanuc.testprojecttwo.main.MainActivity;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PhoneServceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.ServiceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialogTwo;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.HomeTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.updateManager.UpdateManager;
import com.selnono.yunnanuc.testprojecttwo.sign.SignHandler;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.PhoneVerifyFirstActivity;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

public class HomeFragment extends BaseFragment implements View.OnClickListener,View.OnKeyListener{

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Window in milliseconds after a first back press on the root page during which a second press
     * is passed on instead of showing the hint again.
     */
    private static final int EXIT_TIME = 2000;
    private static final int REQUEST_EXTERNAL_STORAGE = 11;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private HomeTitleBarLayout mTitleBarLayout;
    private WebView mWebVeiw = null;
    /**
     * Read only by the log line in onCreateView, which tells the first inflation apart from later
     * ones.
     */
    private boolean loadFlag = false;
    private View mBaseView;
    private YncceTitleBarLayout mTitleBarForH5;
    /**
     * Login token and stored sign-in data, filled by getLoginToken when the sign-in flag is
     * "true"; both must be non-null before they are injected into a portal page.
     */
    private String tokenStr = null;
    private String dataStr = null;
    private String mTempPhotoPath;
    /**
     * File URI of the camera output prepared in ifHasPravcy, returned to the file chooser when the
     * camera result carries no data intent.
     */
    private Uri imageUri;
    private TextView mHouseTitle = null;
    /**
     * Stays true until the first visible onStart has run updateHomePage.
     */
    private boolean ifFirstIn = true;
    /**
     * Mirrors onHiddenChanged so onStart can skip the refresh while the fragment is hidden.
     */
    private boolean ifSelfHidden = false;
    /**
     * Chooses the action of title button one: 0 opens sign-in, 1 the house enrolling page, 2 the
     * house switch page. upHouseName sets it, and a 700 user-info response resets it to 0.
     */
    private int titleBtType = 0;
    /**
     * Set when the switch-house page is opened so that the next onStart refreshes the home page
     * once; onStart clears it.
     */
    private boolean ifGotoSwitchHouse = false;
    private FileLoadManager fileLoadManager;
    /**
     * Last colour state applied by ifChangeNavigationColor, so a repeated title does not reapply
     * the same colours.
     */
    private boolean changeNavColor = false;
    /**
     * Time of the first back press on the root page, or 0 when no exit hint is pending.
     */
    private long mExitTime = 0;
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // While the WebView has history, back is consumed and steps back a page; the exit-hint
            // logic runs only at the root.
            if(mWebVeiw.canGoBack()){
                mWebVeiw.goBack();
                return true;
            }else{
                // Example: the first press at t=10000 ms with mExitTime 0 gives a gap above 2000,
                // so the hint shows, the time is stored and the key is consumed. A second press at
                // t=11500 ms gives a gap of 1500, resets mExitTime to 0 and returns false, so the
                // host handles back.
                if(System.currentTimeMillis() - mExitTime > EXIT_TIME){
                    Toast.makeText(getContext(),"再按一次返回桌面",Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                    return true;
                }else{
                    if(mExitTime != 0){
                        mExitTime = 0;
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Page client that keeps navigation inside this WebView, stops pages with certificate errors,
     * injects login data into portal pages and trims history at the home page.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Default handling for the string overload; the request overload further down returns
            // false on its own.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if(url.contains("https://m.portal.example")){

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Runs as each new page first becomes visible, so the token and user info reach every
            // portal page load, including the reloads after sign-in. JSON.toJSONString turns each
            // value into a quoted, escaped string literal, so it can be passed as a JavaScript
            // argument.
            if(tokenStr != null && dataStr != null && url != null && url.startsWith("https://m.portal.example/")){
                //调用js中的注册方法
                mWebVeiw.loadUrl("javascript:initialToken(" + JSON.toJSONString(tokenStr) + ")");
                //JS的传参调用方法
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
            // Cancelling makes the WebView stop loading a page whose certificate fails validation
            // instead of showing it.
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            Log.d(TAG, "doUpdateVisitedHistory1212: ////"+url);
            // Clearing history on the home page or the offline page means back cannot go past
            // them, so onKey falls into the double-press exit logic there.
            if(url.equals("https://m.portal.example/home") || url.equals("https://m.portal.example/home/") || url.equals("file:///android_asset/offline.html")){
                view.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false makes the WebView load every requested URL itself rather than
            // handing it to another app.
            return false;
        }
    }

    /**
     * 定义javascript的交互方法集合
     */
    private class JavaScriptMethod{

        /**
         * 调用跳转到登录界面方法
         */
        @JavascriptInterface
        public void toLogin(){
            // Bridge methods are called on a WebView background thread, so each one that touches
            // views, dialogs or activities posts its work with runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popSignInWindow();
                }
            });
        }

        @JavascriptInterface
        public void toBuy(String billAryStr){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: wqlgbjsdafslk"+billAryStr);
                    // The page sends the bill as JSON object text; it is parsed into a map and
                    // handed to payWindow.
                    Map<String,Object> map = JSON.parseObject(billAryStr,Map.class);
                    payWindow(map);
                }
            });
        }

        @JavascriptInterface
        public void toJump(){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lets the page step the WebView back by one history entry.
                    mWebVeiw.goBack();
                }
            });
        }

        @JavascriptInterface
        public void toRecordAction(String bizPath){
            // Permission code 602 is requested first, and the loader opens only for a callback
            // whose type is 602 and whose result is "pass", so a refusal does nothing. Mode "2",
            // bizPath and the WebView go to FileLoadManager.
            PravcyManager.getInstance().getPermissonFor(getActivity(), 602, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> map) {
                    int type = (int) map.get("type");
                    if(type == 602 && map.get("result").equals("pass")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("2",bizPath,mWebVeiw,getContext());

                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void toCameraAction(String bizPath){
            // Uses the same gate as toRecordAction but with permission code 601, and opens the
            // loader in mode "1".
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> map) {
                    int type = (int) map.get("type");
                    if(type == 601 && map.get("result").equals("pass")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("1",bizPath,mWebVeiw,getContext());

                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void toVideoAction(String bizPath){
            // Shares permission code 601 with toCameraAction and opens the loader in mode "3".
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> map) {
                    int type = (int) map.get("type");
                    if(type == 601 && map.get("result").equals("pass")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileLoadManager.showLoadFile("3",bizPath,mWebVeiw,getContext());

                            }
                        });
                    }
                }
            });
        }

        /**
         *  h5调取的分享微信小程序的方法
         */
        @JavascriptInterface
        public void toShareWXMiniprogram(String dto){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dto must be JSON object text holding a type and a shareBean object.
                    // shareWexinProgram reads both, so a payload without shareBean throws on the
                    // UI thread.
                    JSONObject jsonObject = (JSONObject) JSON.parse(dto.toString());
                    shareWexinProgram(jsonObject);
                    Log.d(TAG, "run: wqlgbjlk"+ dto.toString());
                    JSONObject shareBean = (JSONObject) jsonObject.get("shareBean");
                    Log.d(TAG, "run: wqlgbjlk"+ shareBean.get("path"));
                }
            });
        }

        /**
         * 调取扫一扫的方法
         */
        @JavascriptInterface
        public void toScanCode(){
            // Scanning needs a 601 "pass" result before scanErweiCode opens the scan window.
            PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> map) {
                    int type = (int) map.get("type");
                    if(type == 601 && map.get("result").equals("pass")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scanErweiCode();
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void toSendMessage(String params){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // params must be JSON with phone and message fields; these fill in an SMS
                    // compose screen rather than sending the message.
                    JSONObject jsonObject = (JSONObject) JSON.parse(params.toString());
                    Log.d(TAG, "run: sdaghwoie"+jsonObject.toString());
                    toSendMessageAct(jsonObject.getString("phone"),jsonObject.getString("message"));
                }
            });
        }

        /**
         * 跳转到拨打电话界面方法
         */
        @JavascriptInterface
        public void callPhone(final String phone){
            // Goes through callPhoneAct, so the user confirms in a dialog before the dialer opens.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callPhoneAct(phone);
                }
            });
        }

        @JavascriptInterface
        public void showPdfFile(String bizPath){
            PravcyManager.getInstance().getPermissonFor(getActivity(), 604, new IResultForPravcy() {
                @Override
                public void onResult(Map<String, Object> map) {
                    int type = (int) map.get("type");
                    if(type == 604 && map.get("result").equals("pass")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = (JSONObject) JSON.parse(bizPath.toString());
                                FileUtil.toDownloadFile(jsonObject.getString("fileUrl"),jsonObject.getString("fileName"),jsonObject.getString("fileType"),getActivity());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sets up and starts one-tap login through JVerificationInterface. The auth page closes itself
     * when done, the request times out after 15000 ms, and a custom button placed 450 dp from the
     * top opens PhoneVerifyFirstActivity. The result is only logged: code 6000 takes the success
     * branch, with the token masked.
     */
    private void fastLogin() {
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);
        settings.setTimeout(15000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {

            }
        });
        Button otherLoginBt = new Button(getContext());
        otherLoginBt.setText("其他登录方式");
        otherLoginBt.setTextColor(getResources().getColor(R.color.test_forcolor));
        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btParams.setMargins(0, ScreenUtil.getPxByDp(450, getContext()), 0, 0);
        otherLoginBt.setLayoutParams(btParams);
        JVerificationInterface.setCustomUIWithConfig(new JVerifyUIConfig.Builder()
                .setNavColor(-1)
                .setStatusBarColorWithNav(true)
                .setStatusBarDarkMode(true)
                .setNumberColor(-8100615)
                .setNumberSize(20)
                .setLogBtnImgPath("new_login_bt_bgc")
                .setNeedStartAnim(true)
                .setNeedCloseAnim(false)
                .addCustomView(otherLoginBt, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        Intent intent = new Intent(getContext(), PhoneVerifyFirstActivity.class);
                        startActivity(intent);
                    }
                }).build());
        JVerificationInterface.loginAuth(getContext(), settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                if (code == 6000) {
                    Log.d(TAG, "onCreatedsgahgsahcode=" + code + ", token=" + (content != null ? "***" : null) + " ,operator=" + operator);
                } else {
                    Log.d(TAG, "onCreatedsgahgsahcode=" + code + ", message=" + content);
                }
            }
        });
    }

    /**
     * Sends a GET to a fixed push endpoint and shows a toast on success; failures and errors are
     * only logged.
     */
    private void testPushJump(){
        RestClient.builder().url("http://203.0.113.45:9898/jeecg-boot/api/jpush")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("TAG", "doorRingtSuccess: "+ response);
                        Toast.makeText(getContext(), "发送成功！", Toast.LENGTH_SHORT).show();
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG",msg+code+"这是Error信息");
            }
        }).build().get();
    }

    private void vibratorAct() {
        // Vibrates once for 80 ms.
        Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(80);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation comes first because initView and addWebView look up their views under
        // mBaseView.
        mBaseView = inflater.inflate(R.layout.home_fragment, container, false);
        // At this point mWebVeiw is still null, so getLoginToken only loads tokenStr and dataStr;
        // the page receives them later in onPageCommitVisible.
        getLoginToken();
        initView();
        // The bottom tab bar belongs to the host activity, so it is looked up there.
        // onReceivedTitle hides it on inner pages and shows it again on home.
        mParentTabar = (LinearLayoutCompat) getActivity().findViewById(R.id.home_bottom_view);
        String p = loadFlag == false ? "第一次加载":"已经加载过了";
        Log.d(TAG, "Fragment里的onCreate方法调用了"+p);
        loadFlag = true;
        // Starts with the native home title bar shown and the web title bar gone.
        witchToShowNavigation(true);
        return mBaseView;
    }

    /**
     * Opens the host's sign-in flow. On the success result it sets the house title from the raw
     * response, reloads the token, and reloads the page so the new login is injected. It also
     * writes "0" to homeUpdate so updateHomePage does not reload a second time.
     */
    private void popSignInWindow() {
        ((MainActivity)getActivity()).gotoSignOrRegister(mHouseTitle, new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> map) {
                if(map.get("result").toString() == "signInSuccess"){
                    String userStr = map.get("message").toString();
                    String rawValue = map.get("rawValue").toString();
                    upHouseName(rawValue);
                    getLoginToken();
                    mWebVeiw.reload();
                    SpUtils.setValue(Yncce.getApplicationContext(),"homeUpdate","0");
                    MessageAlertManager.getInstance().showAMessage("success","登录成功！",3,getContext(),mWebVeiw);

                }
            }
        });
    }

    /**
     * Maps the house status in the response onto the title text and titleBtType. Status 1 means no
     * bound house (type 1, binding prompt), 2 a house under review (type 2, name plus "(审核中)"),
     * and 3 an approved house (type 2, plain name). Any other status leaves both unchanged.
     */
    private void upHouseName(String response) {
        int houseStatus = GetUserInfoFromRespone.getInstance().getUserHouseStatus(response);
        if(houseStatus == 1){
            titleBtType = 1;
            mHouseTitle.setText("您还没有绑定过任何房屋，点击前往绑定。");
        }else if(houseStatus == 2){
            titleBtType = 2;
            String houseName = GetUserInfoFromRespone.getInstance().getHouseName(response);
            mHouseTitle.setText(houseName + "(审核中)");
        }else if(houseStatus == 3){
            titleBtType = 2;
            String houseName = GetUserInfoFromRespone.getInstance().getHouseName(response);
            mHouseTitle.setText(houseName);
        }
    }

    private void initView(){
        mTitleBarLayout =  mBaseView.findViewById(R.id.home_title);
        mTitleBarForH5 = mBaseView.findViewById(R.id.h5_title);
        mHouseTitle = mTitleBarLayout.findViewById(R.id.house_top_title);
        mHouseTitle.setSelected(true);
        // Caps the title at the screen width minus 182 dp. For example, 1080 px at density 3 gives
        // 1080 − 546 = 534 px.
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        int pxByDp = ScreenUtil.getPxByDp(182, getContext());
        mHouseTitle.setMaxWidth(screenWidth-pxByDp);
        // INVISIBLE hides the web title bar's right group but keeps its space in the layout.
        mTitleBarForH5.getRightGroup().setVisibility(View.INVISIBLE);

        addWebView();
        mTitleBarLayout.setOnFourClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HomeMessageActivity.class);
                startActivity(intent);
            }
        });
        mTitleBarLayout.setOnThreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceWindow();
            }
        });
        mTitleBarLayout.mBtOne.setVisibility(View.INVISIBLE);
        // titleBtType picks the action. The 1024 and 1025 request codes tell onActivityResult
        // whether to refresh user info or to reload the page afterwards.
        mTitleBarLayout.setOnOneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(titleBtType == 0){
                    popSignInWindow();
                }else if(titleBtType == 1){
                    Intent intent = new Intent(getContext(),WebCommonActivity.class);
                    intent.putExtra("pathUrl","/house/enrolling");
                    startActivityForResult(intent,1024);
                }else if(titleBtType == 2){
                    // Flags the switch so the next onStart runs updateHomePage even though it is
                    // not the first start.
                    ifGotoSwitchHouse = true;
                    Intent intent = new Intent(getContext(),WebCommonActivity.class);
                    intent.putExtra("pathUrl","/house/switch");
                    startActivityForResult(intent,1025);
                }
            }
        });
        mTitleBarForH5.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web title bar's back arrow steps back in the WebView history.
                mWebVeiw.goBack();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both update checks run once per fragment creation, and their results arrive later
        // through callbacks.
        checkIfNeedUpdate();
        getIfNeedUpdateAD();
        // Created here, before any bridge call can reach fileLoadManager.
        fileLoadManager = new FileLoadManager();
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetworkChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the context here and unregistered in onDestroy, so each creation pairs one
        // registration with one removal.
        getContext().registerReceiver(netWorkStateReceiver, intentFilter);
        netWorkStateReceiver.setNetListener(new NetworkChangeReceiver.IOnNetListener() {
            @Override
            public void onChange(String status) {
                if(status.equals("cannotUse")){
                    // ifFirstNoNet makes repeated offline notices load the offline page only once.
                    // It resets when the network returns, so the next loss loads the page again.
                    if(!ifFirstNoNet){
                        ifFirstNoNet = true;
                        mWebVeiw.loadUrl("file:///android_asset/offline.html");
                        Log.d(TAG, "onCr13141515eate: nonetnonet111");
                    }
                    mHouseTitle.setText("请打开网络重试！");
                }else if(status.equals("canUse")){
                    ifFirstNoNet = false;
                    Log.d(TAG, "onCr13141515eate: hasnetnonet111");
                    // Coming back online always loads the home page and refreshes user info,
                    // whatever page was showing.
                    mWebVeiw.loadUrl("https://m.portal.example/home");
                    updateUserInfo(false);
                }

            }
        });
    }
    @Override
    public void onDestroy() {
        if (netWorkStateReceiver != null) {
            getContext().unregisterReceiver(netWorkStateReceiver);
        }
        super.onDestroy();
    }
    /**
     * Created in onCreate if absent; its listener drives the swap between the offline and home
     * pages.
     */
    NetworkChangeReceiver netWorkStateReceiver;

    private void updateUserInfo(boolean i) {
        // Posts to the user-info endpoint. Code 0 is handled as signed in: the title and
        // titleBtType are updated, SignHandler receives the response, and userType is saved. Code
        // 700 is handled as signed out: the title button reverts to sign-in, the sign-in flag
        // becomes "false", and centerPhone is saved for gotoCallPhone. Other codes, failures and
        // errors are only logged.
        RestClient.builder().url("ownerApi/userInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d(TAG, "onSuccess: dshagos"+  response);
                        if(code == 0){
                            upHouseName(response);
                            SignHandler.onSignUp(response,getActivity());
                            JSONObject dataObject = JSON.parseObject(response).getJSONObject("data");
                            SpUtils.setValue(getContext(),"newUserType",dataObject.getString("userType"));

                        }else if(code == 700){
                            titleBtType = 0;
                            SpUtils.setValue(getContext(),"ifSignIn","false");
                            JSONObject dataObject = JSON.parseObject(response).getJSONObject("data");
                            SpUtils.setValue(getContext(),"centerPhone",dataObject.getString("centerPhone"));
                            mHouseTitle.setText("点击登录以显示您的房屋信息");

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
                Log.d(TAG,msg+code+"这是Error信息");
            }
        }).build().post();
    }


    private void getIfNeedUpdateAD() {
        // Fetches the loading-ad settings and compares stayTime, pageUrl and skipUrl with the
        // stored values. For example, stored stayTime "3" against a new "5" is one difference,
        // which is enough to store all three, set ifADNeedUpdate to "true" and download the new
        // image. When all three match, ifADNeedUpdate becomes "false".
        RestClient.builder().url("ownerApi/loading")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        if(code == 0){
                            Log.d(TAG, "onSuccess: iwlajsdg"+ response);
                            JSONObject dataObject = JSON.parseObject(response).getJSONObject("data");
                            String stayTime = dataObject.getString("stayTime");
                            String pageUrl = dataObject.getString("pageUrl");
                            String skipUrl = dataObject.getString("skipUrl");
                            String oldStayTime = SpUtils.getValue("stayTime");
                            String oldPageUrl = SpUtils.getValue("pageUrl");
                            String oldSkipUrl = SpUtils.getValue("skipUrl");
                            boolean ifNeedUpdate = false;
                            if(!stayTime.equals(oldStayTime)){
                                ifNeedUpdate = true;
                            }
                            if(!pageUrl.equals(oldPageUrl)){
                                ifNeedUpdate = true;
                            }
                            if(!skipUrl.equals(oldSkipUrl)){
                                ifNeedUpdate = true;
                            }
                            if(ifNeedUpdate){
                                SpUtils.setValue(getContext(),"stayTime",stayTime);
                                SpUtils.setValue(getContext(),"pageUrl",pageUrl);
                                SpUtils.setValue(getContext(),"skipUrl",skipUrl);
                                SpUtils.setValue(getContext(), "ifADNeedUpdate","true");
                                startDownLoad(pageUrl);
                            }else{
                                SpUtils.setValue(getContext(), "ifADNeedUpdate","false");
                            }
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
                Log.d(TAG,msg+code+"这是Error信息");
            }
        }).build().get();
    }

    private void startDownLoad(String pageUrl) {
        Log.d(TAG, "startDownLoad: woaushg"+ pageUrl);
        // Runs on its own thread because Glide's get blocks until the download finishes, and Glide
        // does not allow that call on the main thread.
        new Thread(){
            @Override
            public void run() {
                try {
                    // downloadOnly fetches the image through Glide's cache and yields the cached
                    // file, which copy then writes to the temp image file.
                    File file = Glide.with(getContext())
                            .load(pageUrl)
                            .downloadOnly(100,100)
                            .get();
                    copy(file,UploadFileUtil.getTempImageFile(getContext()),getActivity());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Log.d("TAG", "run: baocuole1");
                    // Clearing the stored pageUrl makes the next getIfNeedUpdateAD comparison see
                    // a difference, so the download is tried again then.
                    SpUtils.setValue(Yncce.getApplicationContext(),"pageUrl","");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("TAG", "run: baocuole2");
                    SpUtils.setValue(Yncce.getApplicationContext(),"pageUrl","");
                }


            }
        }.start();
    }

    /**
     * Copies source to target in 1024-byte chunks, inside the callback of a permission request
     * with code 604, so the copy happens only once that callback fires. read returns -1 at end of
     * file, which ends the loop, and the streams are closed in finally after success or an
     * exception.
     */
    public static void copy(final File source, final File target, final Activity activity) {
        PravcyManager.getInstance().getPermissonFor(activity, 604, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> map) {
                FileInputStream inputChannel = null;
                FileOutputStream outputChannel = null;
                try {
                    inputChannel = new FileInputStream(source);
                    outputChannel = new FileOutputStream(target);
                    byte bt[] = new byte[1024];
                    int i;
                    while ((i = inputChannel.read(bt)) > 0) {
                        outputChannel.write(bt, 0, i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("TAG", "run: baocuole3");
                } finally {
                    try {
                        if (inputChannel != null) inputChannel.close();
                        if (outputChannel != null) outputChannel.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Log.d("TAG", "run: baocuole4");
                    }
                }
            }
        });

    }


    /**
     * Asks UpdateManager whether a newer version exists. When the map's update flag is true, its
     * version, description, apk URL and force flag build an UpdateDialogTwo.
     */
    private void checkIfNeedUpdate(){
        UpdateManager updateManager = new UpdateManager();
        updateManager.checkIfNeedUpdate(getContext(), new UpdateManager.IOnNetUpdateListener() {
            @Override
            public void onNetUpdate(Map<String, Object> map) {
                boolean ifUpdate = (boolean) map.get("update");
                if(ifUpdate){
                    String newVersion = (String) map.get("newVersion");
                    String updateDescription = (String) map.get("updateDescription");
                    String apkUrl = (String) map.get("apkUrl");
                    boolean forceUpdate = (boolean) map.get("forceUpdate");
                    UpdateDialogTwo updateDialogTwo = new UpdateDialogTwo(newVersion, updateDescription, apkUrl, forceUpdate, getActivity());
                    updateDialogTwo.show();
                }
            }
        });
    }

    /**
     * 更新版本的窗口
     */
    private void updateWiondow(String updateInfo) {
        UpdateDialog updateDialog = new UpdateDialog(getContext(),updateInfo);
        // The key listener returns true for every key, so back cannot dismiss this dialog.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });
        updateDialog.setListener(new UpdateDialog.IOnUpdateListener() {
            @Override
            public void onUpdate(UpdateDialog updateDialog) {

            }
        },new UpdateDialog.IOnCancelListener() {
            @Override
            public void onCancel(UpdateDialog updateDialog) {

            }
        }).show();
    }

    /**
     *  客服中心弹出窗口
     */
    private void serviceWindow() {
        // Shows the service dialog. Its online button checks the "/serviceCenter" feature switch,
        // then the sign-in flag, before opening the service page; a signed-out user is sent to
        // sign-in instead.
        ServiceDialog serviceDialog = new ServiceDialog(getContext());
        serviceDialog.show();

        /* 点击线上客服按钮*/
        serviceDialog.setServiceDialog(new ServiceDialog.IOnLineListener() {
            @Override
            public void onLine(ServiceDialog serviceDialog) {
                 Map<String, Object> switchResult = FunctionSwitchManager.getInstance().ifCanUse("/serviceCenter");
                 boolean ifOpen = (boolean) switchResult.get("ifCanUse");
                 if(!ifOpen){
                     Toast.makeText(getContext(), (String)switchResult.get("unableStr"),Toast.LENGTH_SHORT).show();
                 }else{
                     if(SpUtils.getValue("ifSignIn").equals("true")){
                         Intent intent = new Intent(getContext(),WebCommonActivity.class);
                         intent.putExtra("pathUrl","/serviceCenter");
                         startActivity(intent);
                     }else{
                         Toast.makeText(getContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                         popSignInWindow();
                     }

                 }
            }
        }, new ServiceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(ServiceDialog serviceDialog) {
                // When signed in, the current house's hotlineList decides the path: no entries
                // dial the stored centre phone, one entry is dialled directly, and more entries
                // show a list to pick from. Signed-out users always get the centre phone.
                if(SpUtils.getValue("ifSignIn").equals("true")){
                    JSONObject signInResult = GetUserInfoFromDatabase.getCurrentHouse();
                    Log.d(TAG, "onPhonedsgads: "+signInResult);
                    // Kept in a field because gotoCallPhoneForOne and showPhoneList read it after
                    // this call.
                    itemList = signInResult.getJSONArray("hotlineList");
                    if(itemList.size() == 0){
                        gotoCallPhone();
                    }else if(itemList.size() == 1){
                        gotoCallPhoneForOne();
                    }else{
                        showPhoneList();
                    }
                }else{
                    gotoCallPhone();
                }

            }
        });
    }

    private void gotoCallPhone() {
        // updateUserInfo saves centerPhone when it gets a 700 response.
        String phone = SpUtils.getValue("centerPhone");
        gotoPhoneCall(phone);
    }

    private void gotoCallPhoneForOne() {
        // Reads telPhone from the single hotline entry.
        String phone = (String) ((JSONObject) itemList.get(0)).get("telPhone");
        gotoPhoneCall(phone);
    }

    /**
     * Hotline entries of the current house, set in serviceWindow before the call helpers use them.
     */
    private JSONArray itemList;

    private void showPhoneList() {
        PhoneServceDialog phoneServceDialog = new PhoneServceDialog(getContext(), itemList, new PhoneServceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(String phone) {
                gotoPhoneCall(phone);
            }
        });
        phoneServceDialog.show();
    }

    private void gotoPhoneCall(String phone) {
        // On confirm, the app cache is cleared before dialling. ACTION_DIAL only opens the dialer
        // with the number filled in; the user still places the call.
        new CustomDialog(getContext())
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog customDialog) {
                        CleanCacheDataManager.clearAllCache(getContext());
                        Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(dialIntent);
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).setTitle("联系物业").setMessage("  拨打物业管家号码："+phone).show();
    }

    private void callPhoneAct(String phone) {
        // Same confirm, cache-clear and dial flow as gotoPhoneCall with a different title; the
        // page's callPhone bridge uses it.
        new CustomDialog(getContext())
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog customDialog) {
                        CleanCacheDataManager.clearAllCache(getContext());
                        Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(dialIntent);
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).setTitle("联系物业管家").setMessage("  拨打物业管家号码："+phone).show();
    }

    private void toSendMessageAct(String phone, String message) {
        // The smsto URI carries the recipient and sms_body fills in the text; the user still sends
        // it from the messaging app.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", message);
        startActivity(smsIntent);
    }

    private void payWindow(Map<String,Object> parms){
        // Builds the payment dialog from the bill map that toBuy parsed, passing the activity
        // along.
        PayViewDialog payViewDialog = new PayViewDialog(getContext(),parms,getActivity());

    }

    /**
     * The host activity's bottom tab bar, looked up in onCreateView.
     */
    private LinearLayoutCompat mParentTabar;
    /**
     * Shows exactly one title bar: the native home bar when ifHome is true, otherwise the web page
     * bar.
     */
    private void witchToShowNavigation(boolean ifHome) {
        if(ifHome){
            mTitleBarLayout.setVisibility(View.VISIBLE);
            mTitleBarForH5.setVisibility(View.GONE);

        }else{
            mTitleBarLayout.setVisibility(View.GONE);
            mTitleBarForH5.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayoutCompat.LayoutParams mainParams;

    private void addWebView() {
        // getWebView comes from BaseFragment. If it returns null, none of the clients, the home
        // load, the container or the bridge are set up.
        mWebVeiw = getWebView();
        if (mWebVeiw != null) {
            // The video helper receives the WebView so that full-screen video from the chrome
            // client can be shown and hidden.
            mIVideo = new VideoImpl(getActivity(), mWebVeiw);
            mWebVeiw.setWebViewClient(new MyWebViewClient());
            mWebVeiw.setWebChromeClient(new MyWebChromeClient());
            mWebVeiw.loadUrl("https://m.portal.example/home");
            FrameLayout container = mBaseView.findViewById(R.id.web_container);
            container.addView(mWebVeiw);

            JavaScriptMethod javaMethod = new JavaScriptMethod();
            this.mWebVeiw.addJavascriptInterface(javaMethod, "messageHandlers");//以messageHandlers名称注入到页面js
        }
    }


    /**
     * Keeps the offline page to one load per loss of network.
     */
    private boolean ifFirstNoNet = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        reGetBack();
        Log.d(TAG, "onActivityResult: zoulehuidiao");
        // Request 1024 returns from the enrolling page and refreshes user info. Request 1025
        // returns from house switching and reloads only when the result carries ifUpdate "yes".
        // Every other code goes to fileLoadManager.
        if(requestCode == 1024){
            updateUserInfo(false);
        }else if(requestCode == 1025){
            if(data != null && data.getStringExtra("ifUpdate").equals("yes")){
                mWebVeiw.reload();
            }
        }else{
            if(fileLoadManager != null){
                fileLoadManager.onActivityResult(requestCode, resultCode, data);
            }

        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && (requestCode == PICK || requestCode == IMAGE_RESULT_CODE) ) {
            if (data == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Any returning result answers a pending chooser callback, with null when nothing was
        // picked, and then clears it. WebView expects one answer per callback before it will open
        // another chooser.
        if(mUMA != null){
            mUMA.onReceiveValue(results);
            mUMA = null;
            flagOne = false;
        }

    }

    private IVideo mIVideo;

    /**
     * Chrome client that switches title bars by page title, routes file choosers to the permission
     * and picker flow, and passes full-screen video to mIVideo.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles containing the portal host are handled as portal URLs: anything other than
            // the two home forms switches to the web bar and hides the tabs, and home restores the
            // native bar and the tabs.
            if(title.contains("m.portal.example/")){
                if(!title.equals("m.portal.example/home") && !title.equals("m.portal.example/home/")){
                    Log.d(TAG, "onReceivedTitle: dsqowusld"+title);
                    witchToShowNavigation(false);
                    mParentTabar.setVisibility(View.GONE);
                    // reloadFlag makes an im/room page reload once. After "客服中心" sets it to true,
                    // the first im/room title reloads the page and clears the flag, so the title
                    // from that reload does not start another reload.
                    if(title.contains("im/room")){
                        if(reloadFlag){
                            Log.d(TAG, "onReceivedTitle: dsqowusld成功重写加载了");
                            mWebVeiw.reload();
                            reloadFlag = false;
                        }

                    }
                }else{
                    witchToShowNavigation(true);
                    mParentTabar.setVisibility(View.VISIBLE);
                }
            }else{

                // Real page titles go to the web title bar unless they contain "http". The two
                // parking-payment titles switch the bar and navigation colours, and any other
                // title restores them; "客服中心" arms the im/room reload.
                if(title.equals("网页无法打开")){
                    witchToShowNavigation(true);
                    mParentTabar.setVisibility(View.VISIBLE);
                    mHouseTitle.setText("请打开网络重试！");
                }
                if(!title.contains("http")){
                    mTitleBarForH5.setTitle(title, ITitleBarLayout.POSITION.MIDDLE);
                }
                if(title.equals("临时车缴费")){
                    ifChangeNavigationColor(true);
                }else if(title.equals("固定车缴费")){
                    ifChangeNavigationColor(true);
                }else{
                    ifChangeNavigationColor(false);
                }
                if(title.equals("客服中心")){
                    reloadFlag = true;
                }
                Log.d(TAG, "onReceivedTitle: dsqowusld"+title);
                witchToShowNavigation(false);
                mParentTabar.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier chooser still open is answered with null first, because the new callback
            // replaces it and the old one would otherwise never receive a value.
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
                mUMA = null;
            }
            mUMA = filePathCallback;


            ifHasPravcy();
            // Returning true tells WebView that this app will answer filePathCallback. That
            // happens in onActivityResult, when the picker closes without a choice, or when
            // permission is refused.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mIVideo != null) {
                mIVideo.onShowCustomView(view, callback);
            }
            Log.d(TAG, "onShowCustomView: dsaghusodlwe");
        }

        @Override
        public void onHideCustomView() {
            if (mIVideo != null) {
                mIVideo.onHideCustomView();
            }
            // Focus goes back to the WebView after leaving full screen.
            mWebVeiw.requestFocus();
            Log.d(TAG, "onHideCustomView: asdhuweglasjdhg");
        }
    }

    /**
     * True once an option is picked in the picker dialog, so the dismissal that follows does not
     * cancel the chooser; reset when the callback is answered.
     */
    private boolean flagOne = false;
    /**
     * Pending file-chooser callback from onShowFileChooser, answered and cleared in
     * onActivityResult or in ifHasPravcy.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * Request codes for the camera and gallery intents, checked in onActivityResult.
     */
    private final int PICK = 111;
    private final int IMAGE_RESULT_CODE = 222;


    private void ifHasPravcy() {
        // Permission code 601 gates the picker; any other result answers the chooser with null
        // straight away.
        PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> map) {
                int type = (int) map.get("type");
                if(type == 601 && map.get("result").equals("pass")){
                    String[] items = {"拍照","本地图片"};
                    SelectAnnexDialog selectAnnexDialog = new SelectAnnexDialog(getContext(),items, new SelectAnnexDialog.IonWhichToSelected() {
                        @Override
                        public void onResult(int param) {
                            // Set before launching, so the dismissal after a choice leaves mUMA
                            // for onActivityResult to answer.
                            flagOne = true;
                            if (param == 0) {
                                Intent intent = GetIntentUtil.getCameraIntent((Activity) getContext());
                                // The temp path becomes imageUri, which onActivityResult returns
                                // when the camera result has no data.
                                mTempPhotoPath = UploadFileUtil.getTempImagePath(getContext());
                                File file = new File(mTempPhotoPath);
                                Uri imageFileUri = Uri.fromFile(file);
                                imageUri = imageFileUri;
                                // Started on the host activity rather than the fragment.
                                getActivity().startActivityForResult(intent, PICK);
                            }else if(param == 1){
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                getActivity().startActivityForResult(i,IMAGE_RESULT_CODE);
                            }
                        }
                    });
                    // An empty ColorDrawable is transparent and replaces the dialog's default
                    // window background.
                    selectAnnexDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    selectAnnexDialog.show();
                    selectAnnexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Closing the dialog without a choice answers the chooser with null,
                            // so the page is not left waiting.
                            if(flagOne){
                                return;
                            }else{
                                if(mUMA != null) {
                                    mUMA.onReceiveValue(null);
                                    mUMA = null;
                                }
                                flagOne = false;
                            }
                        }
                    });
                }else{
                    if(mUMA != null) {
                        mUMA.onReceiveValue(null);
                        mUMA = null;
                    }
                    flagOne = false;
                }
            }
        });


    }

    private void ifChangeNavigationColor(boolean changeNavColor) {
        // Acts only when the requested state differs from the stored one. The navigation-bar
        // colour needs API 21 (LOLLIPOP) and is skipped below it, while the title bar colour
        // changes on every version.
        if(changeNavColor != this.changeNavColor){
            Window window = getActivity().getWindow();
            if(changeNavColor){
                mTitleBarForH5.mTitleLayout.setBackgroundColor(getResources().getColor(R.color.car_top));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setNavigationBarColor(getResources().getColor(R.color.car_bottom));
                }
            }else{
                mTitleBarForH5.mTitleLayout.setBackgroundColor(getResources().getColor(R.color.test_forcolor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setNavigationBarColor(getResources().getColor(R.color.white));
                }
            }
            this.changeNavColor = changeNavColor;
        }
    }

    private boolean reloadFlag = true  ;

    /**
     * Returns true if either GPS or network location is enabled. Otherwise it opens the location
     * settings screen and returns false, and the caller stops; the user has to scan again
     * afterwards.
     */
    public boolean checkLocationOpen(){
        LocationManager lm = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(intent);
        return false ;
    }

    /**
     * 扫二维码
     */
    private void scanErweiCode() {
        QRcodeScanManager.getInstance().showScanWindow(getActivity(), mBaseView, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String result) {
                // A scan needs a signed-in user. The two formats below are checked independently,
                // and signPaySucceedJump records whether either matched; if neither did, an
                // invalid-scan message shows.
                if(!SpUtils.getValue("ifSignIn").equals("true")){
                    MessageAlertManager.getInstance().showAMessage("info","请先登录！",3,getContext(),mWebVeiw);
                    return;
                }
                boolean signPaySucceedJump = false;
                String[] splitResult = result.split(",");
                // The bill-link format is "H5,link,<link>" with exactly three comma parts, so a
                // link containing a comma is rejected. The user id is the text after the first "="
                // in the link's first "&" piece. For example, "H5,link,/bill?userId=42&x=1" gives
                // "/bill?userId=42", then "42", which is compared with the current house's userId.
                if(splitResult.length == 3 && splitResult[0].equals("H5") &&splitResult[1].equals("link")){
                    signPaySucceedJump = true;
                    Map<String, Object> localHouseList = GetUserInfoFromDatabase.getCurrentHouse();
                    String currentHouseId = localHouseList.get("userId").toString();
                    String linkStr = splitResult[2];
                    String[] linkResultArray = linkStr.split("\\?");
                    String param = linkResultArray.length > 1 ? linkResultArray[1] : "";
                    String[] paramStrs = linkStr.split("&");
                    String userIdStr = paramStrs[0];
                    String[] userIdPair = userIdStr.split("=");
                    String userId = userIdPair.length > 1 ? userIdPair[1] : "";
                    if(currentHouseId.equals(userId)){
                        Log.d(TAG, "QRreuslt: salhosidg"+linkStr);
                        Intent intent = new Intent(getContext(),WebCommonActivity.class);
                        intent.putExtra("pathUrl", linkStr);
                        startActivity(intent);
                    }else{
                        MessageAlertManager.getInstance().showAMessage("info","不是本人账单！",3,getContext(),mWebVeiw);
                    }
                }
                // The door format needs exactly one "&", and the part after it must be two comma
                // parts starting with "GTST", e.g. "abc&GTST,7".
                String[] resultArray = result.split("&");
                if(resultArray.length == 2){
                    resultArray = resultArray[1].split(",");
                    if(resultArray.length == 2 &&  resultArray[0].equals("GTST")){
                        signPaySucceedJump = true;
                        BluetoothAdapter mBlueadapter = BluetoothAdapter.getDefaultAdapter();
                        // With Bluetooth off, the user is told to turn it on and enabling is
                        // requested; the door screen does not open for this scan. A device without
                        // an adapter gets only the message.
                        if(mBlueadapter == null || !mBlueadapter.isEnabled()){
                            Toast.makeText(getContext(),"请打开蓝牙！",Toast.LENGTH_SHORT).show();
                            if(mBlueadapter != null){
                                mBlueadapter.enable();
                            }
                        }else{

                            // Location must be on and permission 603 must pass before
                            // DoorOpenBluetoothActivity receives the raw scan text.
                            boolean locatinOpen = checkLocationOpen();
                            if(locatinOpen){
                                PravcyManager.getInstance().getPermissonFor(getActivity(), 603, new IResultForPravcy() {
                                    @Override
                                    public void onResult(Map<String, Object> map) {
                                        int type = (int) map.get("type");
                                        if(type == 603 && map.get("result").equals("pass")){
                                            Intent intent2 = new Intent(getContext(), DoorOpenBluetoothActivity.class);
                                            intent2.putExtra("erweiScan",result);
                                            startActivity(intent2);
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
                if(signPaySucceedJump == false){
                    MessageAlertManager.getInstance().showAMessage("failed","无效识别！",3,getContext(),mWebVeiw);
                }
            }
        });
    }

    /**
     * The sign-in flag decides the action. Empty means nothing is stored and the method returns;
     * "true" loads the token and the saved sign-in data; "false" leaves the fields as they are.
     * Injection happens here only if the WebView already shows a portal page; otherwise
     * onPageCommitVisible does it on the next load.
     */
    private void getLoginToken(){
        String ifNeedUpdate = SpUtils.getValue("ifSignIn");
        Log.d(TAG, "getLoginToken: "+ ifNeedUpdate);
        if(ifNeedUpdate.equals("")){
            return;
        }else if(ifNeedUpdate.equals("true")) {
            tokenStr = SpUtils.getToken();
            Log.d(TAG, "getToken: " + (tokenStr != null ? "***" : null));
            dataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
            Log.d(TAG, "onPageFinishedtokenStr: "+ (tokenStr != null ? "***" : null));
            Log.d(TAG, "onPageFinisheddataStr: "+dataStr);
            if(tokenStr != null && dataStr != null && mWebVeiw != null && mWebVeiw.getUrl() != null && mWebVeiw.getUrl().startsWith("https://m.portal.example/")){
                //调用js中的注册方法
                mWebVeiw.loadUrl("javascript:initialToken(" + JSON.toJSONString(tokenStr) + ")");
                //JS的传参调用方法
                mWebVeiw.loadUrl("javascript:initialUserInfo(" + JSON.toJSONString(dataStr) + ")");
            }
        }else if(ifNeedUpdate.equals("false")){
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            ifSelfHidden = true;
        }else{
            ifSelfHidden = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes only while visible, and only on the first start or after returning from a
        // house switch. ifGotoSwitchHouse is cleared every time, so later starts do not refresh.
        if(!ifSelfHidden && (ifFirstIn || ifGotoSwitchHouse)){
            updateHomePage();
            ifFirstIn = false;
        }
        ifGotoSwitchHouse = false;
        reGetBack();

    }

    public void updateHomePage(){
        // A homeUpdate of "1" or "2" reloads the page with a fresh token and resets the value to
        // "0". The login manager's ifHomeNeedUpdate flag triggers one reload and is then cleared.
        // User info is refreshed on every call.
        String ifNeedUpdate = SpUtils.getValue("homeUpdate");

        if(ifNeedUpdate.equals("1") || ifNeedUpdate.equals("2")){
            if(mWebVeiw != null){
                getLoginToken();
                mWebVeiw.reload();
            }
            SpUtils.setValue(Yncce.getApplicationContext(),"homeUpdate","0");
        }
        if(NewLoginManager.getInstance().ifHomeNeedUpdate){
            NewLoginManager.getInstance().ifHomeNeedUpdate = false;
            if(mWebVeiw != null){
                mWebVeiw.reload();
            }
        }
        updateUserInfo(false);

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Shares a mini program through ShareSDK's Wechat platform, using the fields of the page's
     * shareBean, and sets ifWxShareSDK to "yes" first. type must be numeric text, because
     * Integer.valueOf throws NumberFormatException otherwise.
     */
    private void shareWexinProgram(JSONObject result) {
        SpUtils.setValue(getContext(),"ifWxShareSDK","yes");
        JSONObject shareBean = (JSONObject) result.get("shareBean");// 分享对象的实体类
        String shareType = result.getString("type");
        String title = shareBean.getString("title");
        String description = shareBean.getString("description");
        String path = shareBean.getString("path");
        String thumbImage = shareBean.getString("thumbImage");
        String hdThumbImage = shareBean.getString("hdThumbImage");
        String userName = shareBean.getString("userName");

        Platform.ShareParams sp = new Platform.ShareParams();
        Log.d(TAG, "shareWexinProgram: "+title+"<<<"+description+"<<<"+thumbImage+"<<<"+shareType+"<<<"+path+"<<<"+userName);
        sp.setText(description);//分享小程序的描述
        sp.setTitle(title);//分享小程序的标题
        sp.setUrl(thumbImage);//兼容版本低的微信客户端的网页url
        sp.setImageUrl(hdThumbImage);//网络图片的url:若分享小程序，则低版本客户端兼容展示的网络缩略图
        sp.setWxMiniProgramType(Integer.valueOf(shareType));//微信小程序版本类型
        sp.setWxPath(path);//小程序页面路径
        sp.setWxUserName(userName);//小程序原始ID
        sp.setShareType(11);//分享类型为微信小程序
        Log.d("ShareSDK", sp.toMap().toString());

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);//"Wechat"对应的是微信的分享代码。各个第三方都有自己的标识。
        // The listener only logs completion, errors and cancellation; the page gets no result
        // back.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK","onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK","onError ---->  分享失败"+throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK","onCancel ---->  分享取消");
            }

        });  // 设置分享事件回调

        wechat.share(sp);
    }
}
