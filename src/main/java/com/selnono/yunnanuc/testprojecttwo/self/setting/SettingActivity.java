/*
 * Shows the settings screen and drives sign-in, sign-out, account deletion, cache clearing and
 * update checks from one click handler. The raw login response passed in by the caller (or
 * returned by the sign-in window) is the single source of sign-in state. freshUI derives the
 * signed-in flag and every row label from it. Sign-out and deletion post to the server and, on a
 * success flag, clear that response, reset stored preferences and redraw the screen. Link spans on
 * the privacy line open the agreement or policy page.
 */
package com.selnono.yunnanuc.testprojecttwo.self.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialogTwo;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.splash.privacyDialog.PrivacyTwoActivity;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.updateManager.UpdateManager;
import com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit.UserInfoEditActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 *@explain 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Title bar; its left group closes the screen and its right group is hidden in initUI.
     */
    private YncceTitleBarLayout mYncceTitleBarLayout;

    private TextView titleOne;
    private TextView titleTwo;
    private TextView titleThree;
    private TextView titleFour;
    private TextView titleFive;

    /**
     * Value labels beside each row: contentThree shows the account, contentFour the cache size and
     * contentFive the app version.
     */
    private TextView contentOne;
    private TextView contentTwo;
    private TextView contentThree;
    private TextView contentFour;
    private TextView contentFive;

    /**
     * Toggles between sign-out and sign-in depending on isalreadySignIn, and its text and colour
     * are set by freshUI.
     */
    private TextView mainBt;

    /**
     * Clickable rows; each is routed through onClick by its view id rather than by its own
     * listener.
     */
    private RelativeLayout viewOne;
    private RelativeLayout viewTwo;
    private RelativeLayout viewThree;
    private RelativeLayout viewFour;
    private RelativeLayout viewFive;

    /**
     * Account deletion entry, made invisible rather than gone when signed out so the layout keeps
     * its space.
     */
    private TextView  deleteAcount;

    private TextView privcyText;



    //判断是否已登录
    private boolean isalreadySignIn = false;
    /**
     * Raw JSON login response; an empty value means signed out, and freshUI recomputes
     * isalreadySignIn from it on every call.
     */
    private String currentResponse = "";
    /**
     * Last cache size text from freshUI, reused as the clear-cache dialog title so both show the
     * same figure.
     */
    private String cacheSave = "";

    /**
     * Consumed once by onStart to redraw the account label; reset to false there so it fires only
     * on the next start after being set.
     */
    private boolean ifChangeNumber = false;

    /**
     * Binds every view and wires listeners; it must run after setContentView, because findViewById
     * returns views from the inflated layout.
     */
    private void initUI(){
        mYncceTitleBarLayout = (YncceTitleBarLayout) findViewById(R.id.setting_title);

        mYncceTitleBarLayout.setTitle("设置", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);

        mYncceTitleBarLayout.setTitle("返回", ITitleBarLayout.POSITION.LEFT);
        mYncceTitleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        titleOne = (TextView)findViewById(R.id.title_one);
        titleTwo = (TextView)findViewById(R.id.title_two);
        titleThree = (TextView)findViewById(R.id.title_three);
        titleFour = (TextView)findViewById(R.id.title_four);
        titleFive = (TextView)findViewById(R.id.title_five);

        contentOne = (TextView)findViewById(R.id.content_one);
        contentTwo = (TextView)findViewById(R.id.content_two);
        contentThree = (TextView)findViewById(R.id.content_thtee);
        contentFour = (TextView)findViewById(R.id.content_four);
        contentFive = (TextView)findViewById(R.id.content_five);

        mainBt = (TextView)findViewById(R.id.main_btn);
        mainBt.setOnClickListener(this);

        viewOne = (RelativeLayout)findViewById(R.id.setting_view_one);
        viewTwo =(RelativeLayout)findViewById(R.id.setting_view_two);
        viewThree =(RelativeLayout)findViewById(R.id.setting_view_three);
        viewFour =(RelativeLayout)findViewById(R.id.setting_view_four);
        viewFive =(RelativeLayout)findViewById(R.id.setting_view_five);

        deleteAcount = (TextView)findViewById(R.id.setting_delete_acount);

        privcyText = (TextView)findViewById(R.id.privcy_text);

        viewOne.setOnClickListener(this);
        viewTwo.setOnClickListener(this);
        viewThree.setOnClickListener(this);
        viewFour.setOnClickListener(this);
        // viewFive, the version row, checks for an update.
        viewFive.setOnClickListener(this);
        deleteAcount.setOnClickListener(this);

        // freshUI needs the views bound above, so it runs only after all lookups.
        freshUI();
        contentFive.setText("V "+getAppVersionName(this));

        addPrivcyText();
    }

    /**
     * Rebuilds the sign-in dependent labels from currentResponse and refreshes the cache size;
     * called after any change to sign-in state or the cache.
     */
    private void freshUI(){
        //初始化登录状态
        if (!currentResponse.equals("")){
            isalreadySignIn = true;
        }else{
            isalreadySignIn = false;
        }

        // When signed in, the account shown is read from data.tbUser.username in the stored
        // response, so the response must carry that nested path.
        if (isalreadySignIn){
            mainBt.setText("退出登录");
            mainBt.setTextColor(Color.RED);
            JSONObject object = JSON.parseObject(currentResponse);
            JSONObject objectData = object.getJSONObject("data");
            JSONObject objectAcount = objectData.getJSONObject("tbUser");
            String phoneNumber = objectAcount.getString("username");
            contentTwo.setText("");
            contentOne.setText("");
            contentThree.setText("当前账号("+phoneNumber+")");
            deleteAcount.setVisibility(View.VISIBLE);
        }else{
            mainBt.setText("登 录");
            mainBt.setTextColor(Color.GRAY);
            contentTwo.setText("");
            contentOne.setText("");
            contentThree.setText("");
            deleteAcount.setVisibility(View.INVISIBLE);
        }
        // If computing the cache size throws, cacheSave keeps its previous text and the label
        // shows that instead.
        try {
            cacheSave = CleanCacheDataManager.getTotalCacheSize(this);
        } catch (Exception ex){

        }
        contentFour.setText(cacheSave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // A missing extra becomes empty so the equals check in freshUI works and the screen opens
        // signed out.
        currentResponse = getIntent().getStringExtra("response");
        if (currentResponse == null){
            currentResponse = "";
        }

        initUI();
    }

    //处理逻辑
    @Override
    public void onClick(View v){
        // Dispatches every row and button click by view id; the title bar's back action has its
        // own listener and never reaches here.
        switch (v.getId()){
            // The same button signs out when signed in and opens the sign-in window otherwise.
            case R.id.main_btn:
                if (isalreadySignIn == true){
                    outToSign();
                }else{
                    goToSign();
                }
                break;
            case R.id.setting_view_one:
                MessageAlertManager.getInstance()
                        .showAMessage("info", "功能暂未开通", 2, this, mainBt);
                break;
            // Passes the raw response on so the edit screen gets the same account data this screen
            // holds.
            case R.id.setting_view_two:
                //更换手机号
                if (isalreadySignIn){
                    Intent intent = new Intent(this,UserInfoEditActivity.class);
                    intent.putExtra("response",currentResponse);
                    startActivity(intent);
                }else{
                    MessageAlertManager.getInstance()
                            .showAMessage("info", "请先登录！", 3, this, mainBt);
                }
                break;
            case R.id.setting_view_three:
                //实名认证
                if (isalreadySignIn == true){
                    MessageAlertManager.getInstance()
                            .showAMessage("info", "请到物业中心办理", 3, this, mainBt);
                }else{
                    MessageAlertManager.getInstance()
                            .showAMessage("info", "请先登录！", 3, this, mainBt);
                }
                break;
            case R.id.setting_view_four:
                //清理缓存
                cleanSavaDataAct();
                break;
            case R.id.setting_view_five:
                checkIfNeedUpdate();
                break;
            case R.id.setting_delete_acount:
                zhuxiaoAction();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the shared sign-in window and, only when the result is signInSuccess, adopts rawValue
     * as the new response and redraws; any other result leaves the screen unchanged.
     */
    private void goToSign(){
        SignRegistStateManager.getInstance().showSignInWindow(this, mainBt, new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> values) {
                if ("signInSuccess".equals(values.get("result").toString())){
                    currentResponse = values.get("rawValue").toString();
                    freshUI();
                    MessageAlertManager.getInstance()
                            .showAMessage("success", "登录成功！", 3, SettingActivity.this, mainBt);
                }
            }
        });
    }
    //推出登录
    private void outToSign(){
        new CustomDialog(SettingActivity.this)
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                    logOut();
            }
        })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {

            }
        })
                .setMessage("确定退出？")
                .show();
    }

    /**
     * Posts the sign-out request; local state changes only when the reply's success field is true.
     */
    private void logOut(){
        //发送注销请求
        RestClient.builder()
                .url("ownerApi/logout")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean returnResult = object.getBoolean("success");
                        Log.d("TAG", "onSuccess: sdakghoi"+response);
                        // On success the stored ifSignIn flag, the shared update status, the
                        // in-memory response and the doorOpenRightNew preference are all reset, so
                        // other screens reading them also see the user as signed out.
                        if (returnResult){
                            //修改状态
                            SpUtils.setValue(SettingActivity.this, "ifSignIn", "false");

                            SignRegistStateManager.getInstance().changeUpdateStatus("2");
                            //提示成功
                            Toast.makeText(SettingActivity.this,"已退出登录",Toast.LENGTH_SHORT).show();
                            currentResponse = "";
                            freshUI();
                            SpUtils.setValue(SettingActivity.this, "doorOpenRightNew","");
                        }
                    }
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
                        Log.d("TAG", msg+code+"这是Error信息");
                    }
                })
                .build()
                .post();
    }

    //处理注销账号
    private void zhuxiaoAction(){
        new CustomDialog(SettingActivity.this)
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        //弹出弹窗确认注销
                        sureToDeleteCount();
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                })
                .setTitle("确定注销账号")
                .setMessage("")
                .show();
    }

    /**
     * Second confirmation explaining the consequence; only its confirm button sends the deletion
     * request.
     */
    private void sureToDeleteCount(){
        new CustomDialog(SettingActivity.this)
                .setConfirm("确认注销", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        sureZhuXiao();
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                })
                .setTitle("注销确认")
                .setMessage("    注销以后，您的账号将从系统中删除，需要再次注册才可登录，您的缴费账单等信息不会被清除。")
                .show();
    }

    /**
     * Posts the account deletion request and, on a true success field, applies the same local
     * reset as logOut but reports through the message banner instead of a toast.
     */
    private void sureZhuXiao(){
        //发送注销请求
        RestClient.builder()
                .url("ownerApi/deleteUser")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean returnResult = object.getBoolean("success");
                        Log.d("TAG", "onSuccess: sdakghoi"+response);
                        if (returnResult){
                            //修改状态
                            SpUtils.setValue(SettingActivity.this, "ifSignIn", "false");

                            SignRegistStateManager.getInstance().changeUpdateStatus("2");
                            //提示成功
                            MessageAlertManager.getInstance()
                                    .showAMessage("success", "已成功注销！", 2, SettingActivity.this, mainBt);
                            currentResponse = "";
                            freshUI();
                            SpUtils.setValue(SettingActivity.this, "doorOpenRightNew","");
                        }
                    }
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
                        Log.d("TAG", msg+code+"这是Error信息");
                    }
                })
                .build()
                .post();
    }

    /**
     * The dialog title uses cacheSave from the last freshUI call; confirming clears the cache and
     * freshUI then recomputes the figure shown in contentFour.
     */
    private void cleanSavaDataAct(){
        new CustomDialog(SettingActivity.this)
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        CleanCacheDataManager.clearAllCache(SettingActivity.this);
                        freshUI();
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                })
                .setTitle("清理缓存："+cacheSave)
                .setMessage("  缓存主要为图片文件等的储存，清理不会对功能使用产生影响")
                .show();
    }

    //检测app更新
    private void checkIfNeedUpdate(){
        UpdateManager updateManager = new UpdateManager();
        updateManager.checkIfNeedUpdate(this, new UpdateManager.IOnNetUpdateListener() {
            @Override
            public void onNetUpdate(Map<String, Object> params) {
                // The map must hold update, newVersion, updateDescription, apkUrl and forceUpdate;
                // the two boolean entries are unboxed directly.
                if ((boolean)params.get("update")){
                    //需要更新
                    String version = (String)params.get("newVersion");
                    String des= (String)params.get("updateDescription");
                    String apkUrl = (String)params.get("apkUrl");
                    boolean mustUpdate = (boolean)params.get("forceUpdate");
                    //更新弹窗
                    new UpdateDialogTwo(
                            version,
                            des,
                            apkUrl,
                            mustUpdate,
                            SettingActivity.this
                    ).show();
                }
            }
        });
    }

    /**
     * Builds an update dialog for the given download URL; the key listener returns true for every
     * key, which consumes Back so the dialog cannot be dismissed by it.
     */
    private void updateWiondow(String apkUrl){
        UpdateDialog updateDialog = new UpdateDialog(SettingActivity.this, apkUrl);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
        updateDialog.setListener(
                        new UpdateDialog.IOnUpdateListener() {
                            @Override
                            public void onUpdate(UpdateDialog dialog) {
                            }
                        }, new UpdateDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(UpdateDialog dialog) {

                            }
                        }
                ).show();
    }

    /**
     * Returns this package's version code, or 0 when the package lookup fails. On API 28 and above
     * it uses the long version code. Older releases only have the int field.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Returns this package's version name, or an empty string when the package lookup fails, so
     * the version row then shows just the prefix.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * Runs on every return to the screen, but only redraws the account label when ifChangeNumber
     * was set, re-reading it from currentResponse.
     */
    @Override
    protected void onStart(){
        super.onStart();

        if (ifChangeNumber){
            ifChangeNumber = false;
            //刷新手机号
            if (isalreadySignIn == true){
                JSONObject object = JSON.parseObject(currentResponse);
                JSONObject objectData = object.getJSONObject("data");
                JSONObject objectAcount = objectData.getJSONObject("tbUser");
                String phoneNumber = objectAcount.getString("username");
                contentThree.setText("当前账号("+phoneNumber+")");
            }
        }
    }

    /**
     * Link span for the privacy line; the label text it was built with picks which page opens.
     */
    static class MyClickableSpan extends ClickableSpan {
        private String text;
        private Activity activityOne;
        public MyClickableSpan(String text, Activity activityOne) {
            this.text = text;
            this.activityOne = activityOne;
        }

        /**
         * The user agreement label opens PrivacyTwoActivity with type 1 and the privacy policy
         * label opens it with type 2; any other text does nothing.
         */
        @Override
        public void onClick(View widget) {

            Log.d("TAG", "onClick: 点击了隐私政策"+widget.getId()+text);
            if (text.equals("《用户协议》")){
                Intent intent = new Intent(activityOne, PrivacyTwoActivity.class);
                intent.putExtra("type","1");
                activityOne.startActivity(intent);
            }else if (text.equals("《隐私政策》")){
                Intent intent = new Intent(activityOne, PrivacyTwoActivity.class);
                intent.putExtra("type","2");
                activityOne.startActivity(intent);
            }

        }

        /**
         * Draws link text in the fixed purple colour without an underline, overriding the default
         * link look.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
             super.updateDrawState(ds);
            // 更改文本颜色
            ds.setColor(Color.parseColor("#8464f9"));
             // 去除下划线；
            ds.setUnderlineText(false);

        }

    }

    /**
     * Marks the two bracketed titles in the consent sentence as clickable links.
     */
    private void addPrivcyText(){
        String hahaha="登录代表您已经同意《用户协议》与《隐私政策》";
        SpannableString spannableString=new SpannableString(hahaha);
        MyClickableSpan myClickableSpan = new MyClickableSpan("《用户协议》",this);
        // Indices are character offsets with an exclusive end: the bracketed user agreement title
        // occupies characters 9 through 14, so the span is 9 to 15.
        spannableString.setSpan(myClickableSpan, 9, 15, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        MyClickableSpan myClickableSpan2 = new MyClickableSpan("《隐私政策》", this);
        // The conjunction sits at 15, so the privacy policy title runs from 16 to 21, ending the
        // 22-character sentence.
        spannableString.setSpan(myClickableSpan2, 16, 22, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        privcyText.setText(spannableString);
        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick.
        privcyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
