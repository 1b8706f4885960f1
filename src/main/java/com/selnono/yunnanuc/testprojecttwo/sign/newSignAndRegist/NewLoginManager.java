/*
 * Runs the login flow as a process-wide singleton. showLoginView stores the calling activity,
 * listener and anchor view, then opens either the JVerification one-tap auth page (fastLogin) or
 * the SMS code screen. Every later step uses those fields, so showLoginView must run before
 * loadCodeLogin or toldDismiss. A one-tap token goes through loadDataToLogin, while a code login
 * finished elsewhere comes in through loadCodeLogin. Both paths save the session, report
 * signInSuccess to the listener, offer house binding to new users, register push and socket links,
 * and close the auth page.
 */
package com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.around.orderView.IntercepterPopView;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorRightManager;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow.BindHouseManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewCommonWebActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.socketIoManager.SocketIoManager;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.sign.SignHandler;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class NewLoginManager {
    private Activity activity;
    /**
     * Set by showLoginView; selfDismiss reads it so that only the one-tap page is dismissed.
     */
    private Boolean ifFastLogin;
    private View view;
    public Boolean ifHomeNeedUpdate=false;
    private BindHouseManager bindHouseManager;
    private ISignRegistResultListenerTwo resultListenner;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches Holder, and JVM class
     * initialization guarantees that happens once.
     */
    private static final class Holder{
        private static final NewLoginManager INSTANCE = new NewLoginManager();
    }
    private NewLoginManager(){

    }

    public static NewLoginManager getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Does no setup and returns the same instance, which allows chained calls.
     */
    public NewLoginManager init(){
        return this;
    }

    /**
     * Receives result maps whose result is either signInSuccess (with message, rawValue and
     * ifNeedBindHouse) or dismiss.
     */
    public interface ISignRegistResultListenerTwo{
        void callBackResult(WeakHashMap<String,Object> resultMap);
    }

    public void showLoginView(Activity activity, ISignRegistResultListenerTwo resultListenner, View view){
        this.activity = activity;
        this.resultListenner = resultListenner;
        this.view = view;
        // Clears the stored door-right value before any new login starts.
        SpUtils.setValue(activity, "doorOpenRightNew", "");
        boolean init = JVerificationInterface.isInitSuccess();
        boolean fastLogin = JVerificationInterface.checkVerifyEnable(activity);
        // One-tap is used only when the SDK has initialized and reports verification as available;
        // otherwise the SMS screen opens.
        if(init&&fastLogin){
            ifFastLogin = true;
            fastLogin();
        }else{
            ifFastLogin = false;
            phoneCodeLogin();
        }
    }

    /**
     * Builds the custom auth page and starts loginAuth. The screen size is converted to dp so the
     * offsets scale with the screen. For an 800 dp tall, 360 dp wide screen, the login button sits
     * 304 dp from the bottom (0.38×800), the number field 370 dp and the privacy text 244 dp. The
     * logo sits 112 dp from the top and is 108 dp square, and the other-login row gets a 660 dp
     * top margin.
     */
    private void fastLogin(){
        LoginSettings settings=new LoginSettings();
        settings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页
        settings.setTimeout(15 * 1000); //设置超时时间，单位毫秒
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        int screenHeight = ScreenUtil.getScreenHeight(activity);
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int dpByPxHeight = ScreenUtil.getDpByPx(screenHeight, activity);
        int dpByPxWidth = ScreenUtil.getDpByPx(screenWidth, activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so the layout params set below are the only ones it gets.
        RelativeLayout layout_other_way_login = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.new_other_login,null);
        // Converted back to px because setMargins takes pixels.
        layoutParams.setMargins(0,ScreenUtil.getPxByDp(dpByPxHeight-140, activity),0,0);
        layout_other_way_login.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rl_back = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.new_fast_login_back, null);
        // Places the back control 18 dp from the left and 55 dp from the top, converted to px.
        layoutParams2.setMargins(
                ScreenUtil.getPxByDp(18,activity),
                ScreenUtil.getPxByDp(55,activity),
                0,0);
        rl_back.setLayoutParams(layoutParams2);
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setNavColor(0xffffffff)
                .setNeedStartAnim(true)
                .setNeedCloseAnim(true)
                .setNavHidden(true)
                .setStatusBarColorWithNav(true)
                .setStatusBarDarkMode(true)
                .setNumberColor(0xFFFFFFFF)
                .setNumberSize(22)
                .setNumberFieldOffsetBottomY((int)(dpByPxHeight*0.38)+66)
                .setLogBtnBottomOffsetY((int)(dpByPxHeight*0.38))
                .setLogoOffsetY((int)(dpByPxHeight*0.14))
                .setAppPrivacyColor(0xAAFFFFFF,0xFFFF9500)
                .setPrivacyOffsetY((int)(dpByPxHeight*0.38)-60)
                .setPrivacyTextSize(14)
                .setPrivacyCheckboxSize(16)
                .setLogBtnHeight(60)//设置登录按钮高度
                .setLogBtnWidth(350)
                .setLogBtnTextColor(0xFF8464F9)
                .setLogBtnTextSize(17)
                .enableHintToast(true, Toast.makeText(activity,"请同意认证服务条款！", Toast.LENGTH_SHORT))
                .setSloganHidden(true)
                .setAuthBGImgPath("main_login_bgc")//设置登录页背景图片
                .setLogoWidth((int)(dpByPxWidth*0.3))
                .setLogoHeight((int)(dpByPxWidth*0.3))
                .setLogBtnImgPath("newlogin_back_view")//设置登录按钮图片
                .setLogoImgPath("logo_fornewlogin")
                .setCheckedImgPath("check_box_forlogin_four")
                .setUncheckedImgPath("blank_check_box_four")
                .addCustomView(layout_other_way_login, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        Intent intent = new Intent(activity, PhoneVerifyFirstActivity.class);
                        intent.putExtra("ifFromFastLogin", true);
                        activity.startActivity(intent);
                    }
                })
                .addCustomView(rl_back,false,new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // The custom back control closes the auth page, and the dismiss result is
                        // ignored.
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(int i, String message) {

                            }
                        });
                    }
                })
                .build();
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
        // This later call replaces the earlier setAutoFinish(true). The page therefore stays open
        // after a result, and selfDismiss closes it once the server accepts the token.
        settings.setAutoFinish(false);
        JVerificationInterface.loginAuth(activity, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                Log.d("TAG", "sdahgoejshdgaishkjg///111"+code+" ,operator="+operator);
                // Only code 6000 sends the token to the server. 6001 falls back to the SMS screen,
                // 6002 reports dismiss, and any other code is only logged.
                if(code==6000){
                    Log.d("TAG", "onCreatedsgahgsah" +
                            "code="+code+" ,operator="+operator);
                    WeakHashMap<String, Object> params = new WeakHashMap<>();
                    params.put("loginToken", token);
                    params.put("loginWay","one_btn_login");
                    params.put("appVersion", "android-" + FileUtil.getAppVersionName(activity));
                    loadDataToLogin(params);
                }else{
                    Log.d("TAG", "onCreatedsgahgsah" +
                            "code="+code+", message="+token);
                    if(code==6001){
                        phoneCodeLogin();
                    }
                    if(code==6002){
                        // Tells the caller that the flow ended without signing in.
                        WeakHashMap<String, Object> funcResult = new WeakHashMap<>();
                        funcResult.put("result","dismiss");
                        resultListenner.callBackResult(funcResult);
                    }
                }
            }
        });
    }

    private void phoneCodeLogin(){
        Intent intent = new Intent(activity, PhoneVerifyFirstActivity.class);
        intent.putExtra("ifFromFastLogin", false);
        activity.startActivity(intent);
    }

    /**
     * Exchanges the one-tap token for a session. A server code of 0 runs the same sequence as
     * loadCodeLogin; a non-zero code shows the server's msg on the stored view.
     */
    private void loadDataToLogin(WeakHashMap<String,Object> params){
        String toJson = JSONObject.toJSONString(params);
        Log.d("TAG", "sdahgoejshdgaishkjg///222"+params.keySet());
        RestClient.builder()
                .url("ownerApi/justAuthLogin")
                .raw(toJson)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("TAG", "sdahgoejshdgaishkjg///333");
                        // Read as an int, so the response must carry a code field.
                        int code = JSON.parseObject(response).getInteger("code");
                        if(code == 0){
                            // Saving comes first, so the token and sign-in flags are stored before
                            // the listener and the later steps run.
                            saveUserInfo(response);
                            WeakHashMap<String, Object> signInSuccess = new WeakHashMap<>();
                            signInSuccess.put("result","signInSuccess");
                            signInSuccess.put("message","登录成功！");
                            signInSuccess.put("rawValue",response);
                            signInSuccess.put("ifNeedBindHouse",ifBindAnyHouses(response));
                            // The listener is called before jumpToBindHouse, so the caller gets
                            // the result even while a binding step is still to come.
                            resultListenner.callBackResult(signInSuccess);
                            jumpToBindHouse(response);
                            loadJpushId();
                            selfDismiss();
                        }else{
                            String message = JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("failed",message,3,
                                    activity,view);
                        }
                    }
                })
                .failure(new IFailure() {
                    // A failure or error shows a message, and the auth page stays open.
                    @Override
                    public void onFailure() {
                        MessageAlertManager.getInstance().showAMessage("failed","登录失败，请检查网络！",3,
                                activity,view);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        MessageAlertManager.getInstance().showAMessage("failed",msg,3,
                                activity,view);
                    }
                })
                .build()
                .post();
    }

    //导出其他页处理的结果
    public void loadCodeLogin(String response){
        // Repeats the success steps of loadDataToLogin for a response obtained elsewhere. activity
        // and resultListenner must already be set by showLoginView.
        saveUserInfo(response);
        WeakHashMap<String, Object> signInSuccess = new WeakHashMap<>();
        signInSuccess.put("result","signInSuccess");
        signInSuccess.put("message","登录成功！");
        signInSuccess.put("rawValue",response);
        signInSuccess.put("ifNeedBindHouse",ifBindAnyHouses(response));
        resultListenner.callBackResult(signInSuccess);
        jumpToBindHouse(response);
        loadJpushId();
        selfDismiss();
    }

    /**
     * Stores the token and profile through SignHandler and marks the user signed in. It also saves
     * data.userType as newUserType, sets the update status to 1 and requests door data.
     */
    private void saveUserInfo(String response){
        SignHandler.onSignUp(response, activity);
        SpUtils.setValue(activity, "ifSignIn", "true");
        JSONObject parseObject = JSON.parseObject(response).getJSONObject("data");
        Log.d("TAG", "saveUserInfo: sahdgiua//"+parseObject.getString("userType"));
        SpUtils.setValue(activity,"newUserType",parseObject.getString("userType"));
        SignRegistStateManager.getInstance().changeUpdateStatus("1");
        DoorRightManager.getInstance().getDoorData();

    } //保存登录信息

    /**
     * Reads isNew, havePassHouse and tbUser from data before branching, so all three must be
     * present even for users who are not new. Only when isNew is true is a BindHouseManager shown.
     * Its choice callback opens the house-binding web page and closes the intercept pop view.
     */
    private void jumpToBindHouse(String response){
        JSONObject parseObject = JSON.parseObject(response).getJSONObject("data");
        Boolean ifNeedBindHouse = parseObject.getBoolean("isNew");
        boolean ifBindHouse = parseObject.getBoolean("havePassHouse");
        JSONObject tbUser = parseObject.getJSONObject("tbUser");
        String houseId = tbUser.getString("houseId");
        if(ifNeedBindHouse){
            bindHouseManager = new BindHouseManager(activity,
                    new BindHouseManager.IOnBindChoiceResult() {
                        @Override
                        public void onResult(Map<String, Object> resultMap) {
                            // runOnUiThread puts the activity start and the pop view close on the
                            // main thread, whichever thread the callback arrives on.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Intent intentWeb = new Intent(activity, NewCommonWebActivity.class);
                                    intentWeb.putExtra("pathUrl", "https://h5.service.example/bindOnlyHouse");
                                    intentWeb.putExtra("ifTotallUrl",true);
                                    activity.startActivity(intentWeb);
                                    IntercepterPopView.getInstance().closeAction();
                                }
                            });
                        }
                    });
            bindHouseManager.show();

        }
    }

    /**
     * Needed because autoFinish was left false; the SMS path has no auth page to close.
     */
    private void selfDismiss(){
        if(ifFastLogin){
            JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                @Override
                public void onResult(int i, String s) {

                }
            });
        }
    }

    /**
     * Lets callers report a dismiss using the same map shape as the 6002 branch.
     */
    public void toldDismiss(){
        WeakHashMap<String, Object> funcResult = new WeakHashMap<>();
        funcResult.put("result","dismiss");
        resultListenner.callBackResult(funcResult);
    }

    /**
     * Besides binding push, flags a system update check and opens the socket link. The
     * registration id is posted only when it is non-null and non-empty, and the reply is ignored.
     */
    private void loadJpushId(){
        NewBaseSystemManager.getInstance().changeIfNeedUpdate(activity);
        SocketIoManager.getInstance().registSocketLink(activity);
        String registrationID = JPushInterface.getRegistrationID(activity);
        if(registrationID!=null){
            if(!registrationID.equals("")){
                WeakHashMap<String, Object> params = new WeakHashMap<>();
                params.put("jpushId", JPushInterface.getRegistrationID(activity));
                String toJson = JSONObject.toJSONString(params);
                RestClient.builder()
                        .url("ownerApi/bindJpushId")
                        .raw(toJson)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                Log.d("TAG", "xiugaihou dasdafase");
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {

                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(int code, String msg) {

                            }
                        })
                        .build()
                        .post();
            }
        }

    }

    /**
     * Returns data.isNew, so ifNeedBindHouse in the result map matches the condition
     * jumpToBindHouse uses to show the binding step.
     */
    private boolean ifBindAnyHouses(String response){
        JSONObject parseObject = JSON.parseObject(response).getJSONObject("data");
        Boolean isNew = parseObject.getBoolean("isNew");
        return isNew;
    }
}
