/*
 * Shows a full-screen popup where the user can log in by password or by SMS code, register with
 * phone, SMS code and password, or start a WeChat login that may continue into binding a phone
 * number. showSignOrRegist builds and shows the popup and calls initView, which wires the views
 * and registers a broadcast receiver; onClick then routes each tap by view id to mode switches,
 * input checks and REST calls. Two string fields hold the shared state: signOrRegist picks the
 * form and the endpoint mainBtAction uses, and signInState picks password or SMS login. Two
 * countdown timers block repeat SMS requests. Each successful login stores user data, reports to
 * the listener and dismisses the popup; dismissing reports "dismiss" and stops the receiver and
 * the timers.
 */
package com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorRightManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.sign.ForgetPasswordActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.SignHandler;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.WeakHashMap;

/**
 * Handles the clicks of every view wired in initView. An instance is only usable after
 * showSignOrRegist has set the activity, listener and views, because every other method reads
 * those fields.
 */
public class SignAndRegistWindow implements View.OnClickListener{

    private PopupWindow mPop=null;
    private static final String TAG = SignAndRegistWindow.class.getSimpleName();
    private NestedScrollView scrollView=null;
    private ImageView mTitleLogo=null;
    private LinearLayoutCompat signView=null;
    /**
     * Either "codeType" (phone plus password) or "yzType" (phone plus SMS code). Starts as
     * password login, which is why initView hides the SMS row.
     */
    private String signInState="codeType";//登录方式
    /**
     * One of "sign", "regist" or "wxBindPhone". mainBtAction and the register-form SMS button use
     * it to choose what to submit.
     */
    private String signOrRegist="sign";//模式
    /**
     * Container that holds the current form. It starts with signView, and changeSignOrRegist and
     * swichWXbindPhone swap signView and registView inside it.
     */
    private FrameLayout swichView=null;
    private TextView forgetCode=null;
    private TextView  swichSignRegistBt=null;
    private LinearLayoutCompat registView=null;
    private AppCompatButton mainBt=null;
    /**
     * Receives every result map this window produces, success and dismissal alike.
     */
    private ISignRegistResultListener resultListenner=null;
    /**
     * SMS button of the sign form. getYanZhenCodeOne relabels it during its countdown.
     */
    private TextView getyzCodeBt=null;
    /**
     * SMS button of the register form. Registration and WeChat phone binding share it, and its
     * countdown is run by getYanZhenCodeTwo.
     */
    private TextView  registeryzCode=null;
    private ImageView mWeChartIcon=null;
    private TextView backIcon=null;
    /**
     * Activity passed to showSignOrRegist. It is used for inflation, toasts, starting activities
     * and registering the receiver.
     */
    private Activity currentActivity=null;
    /**
     * Password input of the sign form. It is hidden in SMS-code login mode.
     */
    private AppCompatEditText codeEditText=null;
    /**
     * Row holding the SMS code input and its button in the sign form. It is shown only in "yzType"
     * mode.
     */
    private RelativeLayout yzBackView=null;
    private TextView signTypeChange=null;
    /**
     * Countdown, flag and remaining seconds for the sign-form SMS button. onClick checks
     * canGetYZCode and skips the request while it is false.
     */
    private CountDownTimer countDownTimer=null;
    private boolean canGetYZCode=true;
    private int secondCount=60;
    /**
     * Second countdown set, kept apart so the sign form and the register form can each count down
     * on their own.
     */
    private CountDownTimer countDownTimerTwo=null;
    private boolean canGetYZCodeTwo=true;
    private int secondCountTwo=60;
    /**
     * View the popup is shown over. It also serves as the anchor for MessageAlertManager messages.
     */
    private View clickView=null;
    //微信登录所需的参数
    private BroadcastReceiver wxLoginReiceiver=null;
    private IWXAPI api=null;
    private static final String APP_ID="WECHAT_APP_ID";//微信应用id
    /**
     * Becomes true once checkUser reports a new user and the password fields are revealed.
     * finalSendWeixinBind then requires a matching password pair.
     */
    private boolean ifWeixinBindNeedCode=false;//微信绑定手机到时候是否需要输入密码
    //登录和注册的输入框
    private AppCompatEditText editTextOne=null;
    private AppCompatEditText editTextTwo=null;
    private AppCompatEditText editTextThree=null;
    private AppCompatEditText editTextFour=null;
    private AppCompatEditText editTextFive=null;
    private AppCompatEditText editTextSixe=null;
    private RelativeLayout otherWayLoginText=null;
    private boolean testFlag=false;
    /**
     * The "wxInfo" object from the wxLogin response. finalSendWeixinBind reads avatar, nickName
     * and wxOpenId from it, so it must be set before a bind is submitted.
     */
    private JSONObject weixinDic=null;
    /**
     * Entry point; returns this so the caller can keep a reference. It creates the WeChat API
     * handle, inflates the root scroll view and shows it in a focusable popup sized to the screen,
     * then builds the forms in initView.
     */
    public SignAndRegistWindow showSignOrRegist(Activity activity, View clickView, ISignRegistResultListener resultListenner) {
        currentActivity=activity;
        this.resultListenner=resultListenner;
        this.clickView=clickView;
        api= WXAPIFactory.createWXAPI(currentActivity,APP_ID,true);
        int width= ScreenUtil.getScreenWidth(activity);
        int height=ScreenUtil.getScreenHeight(activity);
        int statusHeight=ScreenUtil.getBottomStatusHeight(activity);
        scrollView= (NestedScrollView) activity.getLayoutInflater().inflate(R.layout.signandregist_main_view,null);
        // The height adds ScreenUtil.getBottomStatusHeight to the screen height, so the popup can
        // be taller than the reported screen size.
        mPop=new PopupWindow(scrollView,width,height+statusHeight);
        mPop.setOutsideTouchable(false);
        mPop.setFocusable(true);
        // Disabling clipping lets the popup extend past the screen bounds, which the enlarged
        // height above needs.
        mPop.setClippingEnabled(false);
        mPop.setAnimationStyle(R.style.take_sign_anim);
        // NO_GRAVITY with offset 0,0 places the popup at the top-left of the window that holds
        // clickView.
        mPop.showAtLocation(clickView, Gravity.NO_GRAVITY,0,0);
        // Runs for every dismissal: the back icon, the back key on the focusable popup, and
        // selfDismiss after a successful login. A login therefore gives the listener a
        // "signInSuccess" map followed by a "dismiss" map.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WeakHashMap<String,Object> map=new WeakHashMap<>();
                map.put("result","dismiss");
                SignAndRegistWindow.this.resultListenner.callBackResult(map);
                // Unregisters the WeChat receiver so the activity no longer holds it once the
                // popup is gone.
                cancelReceiver();
                // Cancelling the timers stops onTick from updating button labels after the popup
                // has been dismissed.
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                    countDownTimer=null;
                }
                if(countDownTimerTwo!=null){
                    countDownTimerTwo.cancel();
                    countDownTimerTwo=null;
                }
            }
        });
        this.resultListenner=resultListenner;
        // Has to run after scrollView is inflated, since every lookup in initView starts from it
        // or from the forms it inflates.
        initView();
        return this;
    }
    /**
     * Inflates the sign form and the register form as separate layouts but attaches only the sign
     * form. Views of the detached register form are still looked up here, so later mode switches
     * only swap the containers.
     */
    private void initView(){
        swichSignRegistBt = scrollView.findViewById(R.id.signregist_swich);
        swichSignRegistBt.setOnClickListener(this);
        swichView = scrollView.findViewById(R.id.emty_view);
        signView = (LinearLayoutCompat) currentActivity.getLayoutInflater().inflate(R.layout.sign_fragment,null);
        codeEditText=signView.findViewById(R.id.type_code);
        yzBackView=signView.findViewById(R.id.type_yz);
        signTypeChange = signView.findViewById(R.id.sign_type_change);
        signTypeChange.setOnClickListener(this);
        // Hiding the SMS row matches the starting "codeType" password mode.
        yzBackView.setVisibility(View.GONE);
        registView = (LinearLayoutCompat) currentActivity.getLayoutInflater().inflate(R.layout.regist_fragment,null);
        swichView.addView(signView);//开始为登录界面
        forgetCode = scrollView.findViewById(R.id.forget_code);
        forgetCode.setOnClickListener(this);
        mainBt = scrollView.findViewById(R.id.main_bt);
        mainBt.setOnClickListener(this);
        getyzCodeBt = signView.findViewById(R.id.sign_yzcode);
        getyzCodeBt.setOnClickListener(this);
        registeryzCode=registView.findViewById(R.id.register_yzcode);
        registeryzCode.setOnClickListener(this);
        mTitleLogo = scrollView.findViewById(R.id.top_logo);
        mWeChartIcon = scrollView.findViewById(R.id.wechart_icon);
        mWeChartIcon.setOnClickListener(this);
        backIcon = (TextView) scrollView.findViewById(R.id.back_icon);
        mTitleLogo.setImageResource(R.mipmap.sign_in_logo);
        mWeChartIcon.setImageResource(R.mipmap.circle_vx_icon);
        scrollView.setBackgroundResource(R.mipmap.sign_in_bgc);
        backIcon.setBackgroundResource(R.mipmap.back_sign_icon);
        backIcon.setOnClickListener(this);
        //登录和注册的输入框
        editTextOne = signView.findViewById(R.id.edit_one);
        editTextTwo=signView.findViewById(R.id.edit_two);
        editTextThree=registView.findViewById(R.id.edit_three);
        editTextFour=registView.findViewById(R.id.edit_four);
        editTextFive=registView.findViewById(R.id.edit_five);
        editTextSixe=registView.findViewById(R.id.edit_sixe);
        // Row with the alternative-login text. swichWXbindPhone hides it together with the WeChat
        // icon.
        otherWayLoginText=scrollView.findViewById(R.id.otherwey_sign_rel);
        //接收微信登录结果的广播
        receiverLoginResult();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two SMS buttons only act while their countdown flag allows a
        // new request.
        if(v.getId()==R.id.signregist_swich){
            changeSignOrRegist();
        }else if(v.getId()==R.id.sign_type_change){
            changSignInState();
        }else if(v.getId()==R.id.main_bt){
            mainBtAction();
        }else if(v.getId()==R.id.back_icon){
            selfDismiss();
        }else if(v.getId()==R.id.forget_code){
            Intent intent=new Intent(currentActivity, ForgetPasswordActivity.class);
            currentActivity.startActivity(intent);
        }else if(v.getId()==R.id.sign_yzcode){
            // canGetYZCode is cleared by getYanZhenCodeOne when its countdown starts, so taps are
            // ignored until onFinish sets it back.
            if(canGetYZCode){
                getYzCodeAction("AUTH");
            }
        }else if(v.getId()==R.id.register_yzcode){
            //here to control it will be reg or weixin regist
            if(canGetYZCodeTwo){
                // The same button sends smsType "WXAUTH" while binding a phone after WeChat login
                // and "REG" for normal registration.
                if(signOrRegist.equals("wxBindPhone")){
                    getYzCodeAction("WXAUTH");
                }else{
                    getYzCodeAction("REG");
                }
            }
        }else if(v.getId()==R.id.wechart_icon){
            //here to start weixinlogin
            gotoLoginWeixin();

        }

    }

   //发起微信授权登录
    private void gotoLoginWeixin() {
        // When the WeChat app is missing only a toast is shown. Otherwise a SendAuth request with
        // scope snsapi_userinfo is sent, and its answer is expected as the
        // "com.selnono.yunnanuc.WXLOG_RESULT" broadcast handled in receiverLoginResult.
        if (!api.isWXAppInstalled()){
            Toast.makeText(currentActivity, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        }else {
            final SendAuth.Req req=new SendAuth.Req();
            req.scope="snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    /**
     * Creates and registers a receiver for the WeChat result action. It reads the "result" extra:
     * on "success" it reads the "code" extra and logs it, and "refused" or "canceled" take no
     * action.
     */
    private void receiverLoginResult(){
        wxLoginReiceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String resultResopnse=intent.getStringExtra("result");
                if(resultResopnse.equals("success")){
                    String code=intent.getStringExtra("code");
                    Log.d(TAG, "onReceivesdagsdg: "+code);
                }else if(resultResopnse.equals("refused")){
                    //拒绝授权

                }else if(resultResopnse.equals("canceled")){
                    //用户取消

                }

            }
        };
        currentActivity.registerReceiver(wxLoginReiceiver,new IntentFilter("com.selnono.yunnanuc.WXLOG_RESULT"));
    }

    /**
     * Sends the WeChat authorization code to ownerApi/wxLogin. When the response code is 0, the
     * size of the "data" object decides the next step. With at most two keys the account has no
     * bound phone, and the window switches to bind mode at stage one and keeps data.wxInfo.
     * Otherwise the response is treated as a finished login.
     */
    private void getCodeNextMove(String code) {
         WeakHashMap<String,Object> map=new WeakHashMap<>();
         map.put("code",code);
         String parm= JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/wxLogin")
                .raw(parm)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code=JSON.parseObject(response).getInteger("code");
                        if(code==0){
                            Log.d(TAG, "ownerApi_wxLogin/onSuccess: "+response);
                            //here to get the wxopenId
                            JSONObject jsonObject=JSON.parseObject(response).getJSONObject("data");
                            // Example: a data object holding two keys counts as not yet bound, and
                            // one holding three or more keys goes through saveUserInfo and the
                            // success callback.
                            int lengthKey=jsonObject.size();
                            if(lengthKey<=2){//微信没有绑定过手机号
                                // Reset so the first bind attempt runs the checkUser step before
                                // any password is asked for.
                                ifWeixinBindNeedCode=false;
                                swichWXbindPhone("stageOne");
                                weixinDic = jsonObject.getJSONObject("wxInfo");

                            }else{
                                //have bind already
                                saveUserInfo(response);
                                WeakHashMap<String,Object> map=new WeakHashMap<>();
                                map.put("result","signInSuccess");
                                map.put("message","登录成功！");
                                map.put("rawValue",response);
                                map.put("ifNeedBindHouse",ifBindAnyHouses(response));//是否为新用户
                                resultListenner.callBackResult(map);
                                selfDismiss();
                            }
                            Log.d(TAG, "ownerApi_wxLogin/onSuccess: "+String.valueOf(lengthKey));
                        }
                        
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                    }
                })
                .build()
                .post();
    }

    /**
     * Does nothing if receiverLoginResult never created the receiver. It is called from the
     * dismiss listener.
     */
    private void cancelReceiver(){
        if(wxLoginReiceiver!=null){
            currentActivity.unregisterReceiver(wxLoginReiceiver);
        }
    }
    //用来切换微信登录绑定手机到状态
    private void swichWXbindPhone(String stage){
        if(!signOrRegist.equals("wxBindPhone")){
            signOrRegist="wxBindPhone";
            swichView.removeView(signView);
            swichView.addView(registView);
            forgetCode.setVisibility(View.INVISIBLE);
            swichSignRegistBt.setVisibility(View.INVISIBLE);
            mainBt.setText("绑定手机号");
            otherWayLoginText.setVisibility(View.INVISIBLE);
            mWeChartIcon.setVisibility(View.INVISIBLE);
            //here to reset the up Icon
            mTitleLogo.setImageResource(R.mipmap.weixin_bind_phone);
            // A new LayoutParams replaces the logo's previous one. The margins are 50 dp left and
            // right and 100 dp on top, converted to pixels for the current screen density.
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ScreenUtil.getPxByDp(50,currentActivity),ScreenUtil.getPxByDp(100,currentActivity),ScreenUtil.getPxByDp(50,currentActivity),0);
            mTitleLogo.setLayoutParams(layoutParams);
            //here to clear form of content
            clearForm();
        }
        if(stage.equals("stageOne")){
            //第一阶段
            editTextFive.setVisibility(View.GONE);
            editTextSixe.setVisibility(View.GONE);
        }else if(stage.equals("stageTwo")){
            //第二阶段
            editTextFive.setVisibility(View.VISIBLE);
            editTextSixe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles between password and SMS-code login. The forget-password link is visible only in
     * password mode, and both the password and code inputs are emptied so a value from the other
     * mode is not carried over.
     */
    private void changSignInState(){
        if(signInState.equals("codeType")){
            //here to judge if is code state or yzType state
            signInState="yzType";
            codeEditText.setVisibility(View.GONE);
            yzBackView.setVisibility(View.VISIBLE);
            signTypeChange.setText("密码登录");
            forgetCode.setVisibility(View.INVISIBLE);
            //here to clear form
            codeEditText.setText("");
            editTextTwo.setText("");

        }else if(signInState.equals("yzType")){
            signInState="codeType";
            codeEditText.setVisibility(View.VISIBLE);
            yzBackView.setVisibility(View.GONE);
            signTypeChange.setText("验证码登录");
            forgetCode.setVisibility(View.VISIBLE);
            //here to clear form
            codeEditText.setText("");
            editTextTwo.setText("");
        }
    }
    /**
     * Swaps the sign and register forms and updates the button labels. Only "sign" and "regist"
     * are handled, so in "wxBindPhone" mode a call changes nothing, and the switch button is
     * hidden there anyway.
     */
    private void changeSignOrRegist(){
        if(signOrRegist.equals("sign")){
            //here is sign status
            signOrRegist="regist";
            swichView.removeView(signView);
            swichView.addView(registView);
            forgetCode.setVisibility(View.INVISIBLE);
            swichSignRegistBt.setText("去登录");
            mainBt.setText("注 册");
            clearForm();
        }else if(signOrRegist.equals("regist")){
            signOrRegist="sign";
            swichView.removeView(registView);
            swichView.addView(signView);
            // On returning to the sign form, the forget-password link follows the current login
            // method instead of always reappearing.
            if(signInState.equals("codeType")){
                forgetCode.setVisibility(View.VISIBLE);
            }else{
                forgetCode.setVisibility(View.INVISIBLE);
            }
            swichSignRegistBt.setText("去注册");
            mainBt.setText("登 录");
            clearForm();
        }
    }
    //用来切换登录到注册时候到清空原来页面

    private void clearForm(){
        editTextOne.setText("");
        codeEditText.setText("");
        editTextTwo.setText("");
        editTextThree.setText("");
        editTextFour.setText("");
        editTextFive.setText("");
        editTextSixe.setText("");

    }

    /**
     * Routes the main button by mode. In sign mode, password login checks type 1 and calls
     * gotoSignIn, while SMS login checks type 2 and calls yzSignIn. Register mode checks type 3
     * and calls registInfoLoad. Bind mode does its own checks in weixinBindPhoneSubmitTest.
     */
    private void mainBtAction(){
        if(signOrRegist.equals("sign")){
            //only request the signgin http
            if(signInState.equals("codeType")){
                //request signIn-getCode style
                if(ifSubmitPass(1)){
                    //这里用来检测是否到达提交的条件
                    gotoSignIn();
                }

            }else if(signInState.equals("yzType")){
                //request signin-yzcode style
                if(ifSubmitPass(2)){
                    //这里用来检测是否到达提交的条件
                    yzSignIn();
                }
            }
        }else if(signOrRegist.equals("regist")){
            if(ifSubmitPass(3)){
                //这里用来检测是否到达提交的条件
                registInfoLoad();
            }
        }else if(signOrRegist.equals("wxBindPhone")){
            //微信绑定手机号
            //here has extra process
            weixinBindPhoneSubmitTest();

        }

    }

    /**
     * First step of the WeChat phone bind. It requires non-empty phone and code, then asks
     * ownerApi/checkUser whether the phone belongs to a new user. A new user needs two taps: the
     * first reveals the password fields (stageTwo) and sets ifWeixinBindNeedCode, and the second,
     * with the flag already set, calls finalSendWeixinBind. An existing user goes straight to
     * finalSendWeixinBind without a password.
     */
    private void weixinBindPhoneSubmitTest() {
        //here to judge if submit some key params
        if(editTextThree.getText().toString().equals("")){
            MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
            return;
        }
        if(editTextFour.getText().toString().equals("")){
            MessageAlertManager.getInstance().showAMessage("info", "请输入验证码！", 3, currentActivity, clickView);
            return;
        }

        WeakHashMap<String,Object> map=new WeakHashMap<>();
        map.put("mobile",editTextThree.getText().toString());
        String params=JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/checkUser")
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code=JSON.parseObject(response).getInteger("code");
                        if(code==0){
                            Log.d(TAG, "ownerApi_wxLogin/onSuccess: "+response);
                            //data中isNew为true时是新用户
                            String isNewUser=JSON.parseObject(response).getJSONObject("data").getString("isNew");
                            // data.isNew is read as a string and compared with "true", so only
                            // that exact text counts as a new user.
                            if(isNewUser.equals("true")){
                                //show extra stage
                                if(ifWeixinBindNeedCode){
                                    finalSendWeixinBind();
                                }else{
                                    ifWeixinBindNeedCode = true;
                                    swichWXbindPhone("stageTwo");
                                }

                            }else{
                                //直接进入最终提交步骤
                                ifWeixinBindNeedCode=false;
                                finalSendWeixinBind();
                            }

                        }else{
                            // A non-zero code shows the server's "msg" as a failure message and
                            // leaves the form as it is.
                            String msg=JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("failed", msg, 3, currentActivity, clickView);
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                    }
                })
                .build()
                .post();


    }
    /**
     * Validates again, because the server round trip lies between the check and the submit.
     * Password and repeated password are required and must match only when ifWeixinBindNeedCode is
     * set. The payload joins the stored WeChat profile with the typed phone, code and repeated
     * password and is posted to ownerApi/phoneAddWx.
     */
    private void finalSendWeixinBind(){
        if(editTextThree.getText().toString().equals("")){
            MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
            return;
        }
        if(editTextFour.getText().toString().equals("")){
            MessageAlertManager.getInstance().showAMessage("info", "请输入验证码！", 3, currentActivity, clickView);
            return;
        }
        if(ifWeixinBindNeedCode){
            if(editTextFive.getText().toString().equals("")){
                MessageAlertManager.getInstance().showAMessage("info", "请输入密码！", 3, currentActivity, clickView);
                return;
            }
            if(editTextSixe.getText().toString().equals("")){
                MessageAlertManager.getInstance().showAMessage("info", "请再输入一次！", 3, currentActivity, clickView);
                return;
            }
            if(!editTextFive.getText().toString().equals(editTextSixe.getText().toString())){
                MessageAlertManager.getInstance().showAMessage("info", "输入的密码不一致！", 3, currentActivity, clickView);
                return;
            }

        }
        WeakHashMap<String,Object> map=new WeakHashMap<>();
        map.put("avatar",weixinDic.getString("avatar"));
        map.put("captcha",editTextFour.getText().toString());
        map.put("mobile",editTextThree.getText().toString());
        map.put("nickName",weixinDic.getString("nickName"));
        // The repeated-password field is sent. For an existing user the password fields stayed
        // hidden after clearForm, so this is normally the empty string.
        map.put("password",editTextSixe.getText().toString());
        map.put("wxOpenId",weixinDic.getString("wxOpenId"));
        Log.d(TAG,"finalSendWeixinBind");
        String params=JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/phoneAddWx")
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code=JSON.parseObject(response).getInteger("code");
                        if(code==0){
                            // Same success sequence as the other logins: store user data, report
                            // to the listener, open enrollment for a new user, register the push
                            // id, then dismiss.
                            saveUserInfo(response);
                            WeakHashMap<String,Object> map=new WeakHashMap<>();
                            map.put("result","signInSuccess");
                            map.put("message","登录成功！");
                            map.put("rawValue",response);
                            map.put("ifNeedBindHouse",ifBindAnyHouses(response));//是否为新用户
                            resultListenner.callBackResult(map);
                            jumpToBindHouse(response);
                            loadJpushId();
                            selfDismiss();

                        }else{
                            //here judge the condition
                            String msg=JSON.parseObject(response).getString("msg");
                            Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                    }
                })
                .build()
                .post();

    }
    /**
     * Checks the form for login by password (1), login by SMS code (2) or registration (3). The
     * first failing check shows its message and returns false, and any other type value returns
     * true. Patterns.PHONE is a loose pattern of digits and separators, so an input like "12345"
     * passes and length is not checked further.
     */
    private boolean ifSubmitPass(int type){//输入的form是否完整
        String inOl=editTextOne.getText().toString();
        String inOs=codeEditText.getText().toString();
        String inOt=editTextTwo.getText().toString();
        String inTl=editTextThree.getText().toString();
        String inTf=editTextFour.getText().toString();
        String inTfi=editTextFive.getText().toString();
        String inTs=editTextSixe.getText().toString();
        //验证
        boolean ifEnterOk=true;
        switch (type){
            case 1:
                //密码登录
                if(inOl.isEmpty()||!Patterns.PHONE.matcher(inOl).matches()){
                    //这里是位数不够的情况
                    MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
                    return false;

                }
                else if(inOs.isEmpty()){
                    //这里是没输入密码的情况
                    MessageAlertManager.getInstance().showAMessage("info", "请输入密码！", 3, currentActivity, clickView);
                    return false;
                }
                break;
            case 2:
                //验证码登录
                if(inOl.isEmpty()||!Patterns.PHONE.matcher(inOl).matches()){
                    //这里是位数不够的情况
                    MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
                    return false;
                }else if(inOt.isEmpty()){
                    //这里是没输入验证码的情况
                    MessageAlertManager.getInstance().showAMessage("info", "请输入验证码！", 3, currentActivity, clickView);
                    return false;
                }
                break;
            case 3:
                //注册
                if(inTl.isEmpty()||!Patterns.PHONE.matcher(inTl).matches()){
                    //这里是位数不够的情况
                    MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
                    return false;
                }else if(inTf.isEmpty()){
                    //这里是没输入验证码的情况
                    MessageAlertManager.getInstance().showAMessage("info", "请输入验证码！", 3, currentActivity, clickView);
                    return false;
                }else if(inTfi.isEmpty()){
                    MessageAlertManager.getInstance().showAMessage("info", "请输入密码！", 3, currentActivity, clickView);
                    return false;
                }else if(inTs.isEmpty()||(!inTfi.equals(inTs))){
                    MessageAlertManager.getInstance().showAMessage("info", "两次密码不一致！", 3, currentActivity, clickView);
                    return false;
                }
                break;
        }
        return ifEnterOk;
    }
    /**
     * Posts mobile and password to ownerApi/login. This endpoint is judged by the boolean
     * "success" field, while the others use code == 0. On success it runs the shared login
     * sequence, and otherwise shows the server's msg. Network failures and errors show a generic
     * failure message.
     */
    private void gotoSignIn() {
        String phoneString=editTextOne.getText().toString();
        String passwordString=codeEditText.getText().toString();
        WeakHashMap<String,Object> parmMaps=new WeakHashMap<String,Object>();
        parmMaps.put("mobile",phoneString);
        parmMaps.put("password",passwordString);
        String json = JSONObject.toJSONString(parmMaps);
        RestClient.builder()
                .url("ownerApi/login")
                .raw(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        boolean signInResult=JSON.parseObject(response).getBoolean("success");
                        Log.d(TAG,String.valueOf(signInResult)+"这是是否成功请求到参数的标志");
                        if(signInResult){
                            saveUserInfo(response);
                            WeakHashMap<String,Object> map=new WeakHashMap<>();
                            map.put("result","signInSuccess");
                            map.put("message","登录成功！");
                            map.put("rawValue",response);
                            map.put("ifNeedBindHouse",ifBindAnyHouses(response));//是否为新用户
                            resultListenner.callBackResult(map);
                            jumpToBindHouse(response);
                            loadJpushId();
                            selfDismiss();

                        }else {
                            String msg=JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("failed", msg, 3, currentActivity, clickView);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                        MessageAlertManager.getInstance().showAMessage("failed", "请求失败！", 3, currentActivity, clickView);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                        MessageAlertManager.getInstance().showAMessage("failed", "请求失败！", 3, currentActivity, clickView);

                    }
                })
                .build()
                .post();

    }
    //用户短信验证码登录
    private void yzSignIn(){
        String phoneString=editTextOne.getText().toString();
        String captchaString=editTextTwo.getText().toString();
        WeakHashMap<String,Object> parmMaps=new WeakHashMap<String,Object>();
        parmMaps.put("mobile",phoneString);
        parmMaps.put("captcha",captchaString);
        String json = JSONObject.toJSONString(parmMaps);
        RestClient.builder()
                .url("ownerApi/loginByCaptcha")
                .raw(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        int signInResult=JSON.parseObject(response).getInteger("code");
                        if(signInResult==0){
                            saveUserInfo(response);
                            WeakHashMap<String,Object> map=new WeakHashMap<>();
                            map.put("result","signInSuccess");
                            map.put("message","登录成功！");
                            map.put("rawValue",response);
                            map.put("ifNeedBindHouse",ifBindAnyHouses(response));//是否为新用户
                            resultListenner.callBackResult(map);
                            jumpToBindHouse(response);
                            loadJpushId();
                            selfDismiss();

                        }else {
                            String msg=JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("failed", msg, 3, currentActivity, clickView);
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                        MessageAlertManager.getInstance().showAMessage("failed", "请求失败！", 3, currentActivity, clickView);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                        MessageAlertManager.getInstance().showAMessage("failed", "请求失败！", 3, currentActivity, clickView);
                    }
                })
                .build()
                .post();


    }
    /**
     * Posts phone, SMS code and password to ownerApi/smsRegister. Only the first password is sent,
     * since ifSubmitPass(3) has already required the repeat to match. A successful registration is
     * handled as a login. Network failures and errors are only logged.
     */
    private void registInfoLoad(){
        String phoneString=editTextThree.getText().toString();
        String yzCodeString=editTextFour.getText().toString();
        String passwordString=editTextFive.getText().toString();

        WeakHashMap<String,Object> parmMaps=new WeakHashMap<String,Object>();
        parmMaps.put("mobile",phoneString);
        parmMaps.put("captcha",yzCodeString);
        parmMaps.put("password",passwordString);
        String json = JSONObject.toJSONString(parmMaps);
        RestClient.builder()
                .url("ownerApi/smsRegister")
                .raw(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int signInResult=JSON.parseObject(response).getInteger("code");
                        if(signInResult==0){
                            saveUserInfo(response);
                            WeakHashMap<String,Object> map=new WeakHashMap<>();
                            map.put("result","signInSuccess");
                            map.put("message","登录成功！");
                            map.put("rawValue",response);
                            map.put("ifNeedBindHouse",ifBindAnyHouses(response));//是否为新用户
                            resultListenner.callBackResult(map);
                            jumpToBindHouse(response);
                            loadJpushId();
                            selfDismiss();
                        }else {
                            String msg=JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("failed", msg, 3, currentActivity, clickView);
                        }


                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                    }
                })
                .build()
                .post();



    }
    /**
     * Requests an SMS code for the phone of the relevant form: "AUTH" reads the sign form, and
     * "REG" and "WXAUTH" read the register form. The phone and the type are posted as smsType.
     * Only when the server answers with code 0 does the countdown start, on the button belonging
     * to that form.
     */
    private void getYzCodeAction(final String type){
        boolean makeRequest=false;
        String phoneString = null;
        if(type.equals("AUTH")){
            phoneString=editTextOne.getText().toString();
            if(phoneString.isEmpty()||!Patterns.PHONE.matcher(phoneString).matches()){
                MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
            }else{
                makeRequest=true;
            }

        }else if(type.equals("REG")){
            phoneString=editTextThree.getText().toString();
            if(phoneString.isEmpty()||!Patterns.PHONE.matcher(phoneString).matches()){
                MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
            }else{
                makeRequest=true;
            }

        }else if(type.equals("WXAUTH")){
            phoneString=editTextThree.getText().toString();
            if(phoneString.isEmpty()||!Patterns.PHONE.matcher(phoneString).matches()){
                MessageAlertManager.getInstance().showAMessage("info", "请完善手机号码！", 3, currentActivity, clickView);
            }else{
                makeRequest=true;
            }
        }else{
            makeRequest=true;
        }
        if(makeRequest){
            //do the true request
            WeakHashMap<String,Object> parmMaps=new WeakHashMap<String,Object>();
            parmMaps.put("mobile",phoneString);
            parmMaps.put("smsType",type);
            String json = JSONObject.toJSONString(parmMaps);
            RestClient.builder()
                    .url("ownerApi/smVerify/getSmsVerify")
                    .raw(json)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            int signInResult=JSON.parseObject(response).getInteger("code");
                            Log.d(TAG, "onSuccess: qxsaigkaem"+response);
                            if(signInResult==0){
                                MessageAlertManager.getInstance().showAMessage("success", "发送成功", 3, currentActivity, clickView);
                                // Picks the countdown by type. "REG" and "WXAUTH" share the second
                                // timer because both use the register-form button.
                                if(type.equals("AUTH")){
                                    //here get the code and count down
                                    getYanZhenCodeOne(getyzCodeBt);
                                }else if(type.equals("REG")){
                                    getYanZhenCodeTwo(registeryzCode);
                                }else if(type.equals("WXAUTH")){
                                    getYanZhenCodeTwo(registeryzCode);
                                }
                            }else{
                                String msg=JSON.parseObject(response).getString("msg");
                                MessageAlertManager.getInstance().showAMessage("failed", msg, 3, currentActivity, clickView);
                            }

                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            Log.d(TAG, "请求失败！");
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            Log.d(TAG, msg+String.valueOf(code)+"这是Error信息");
                        }
                    })
                    .build()
                    .post();

        }


    }

    /**
     * Blocks new requests from the sign-form button for 60 seconds, with a tick every second, and
     * greys the button while counting. The first tick, delivered right after start, shows
     * "已发送60s", and each later tick shows one second less. onFinish restores the flag, the count
     * of 60, the original background and the label.
     */
    private void getYanZhenCodeOne(final TextView yzbt) {
        //60秒倒计时结束前不能再次获取验证码
        canGetYZCode=false;
        final TextView yzbtTemp=yzbt;
        yzbtTemp.setBackground(ContextCompat.getDrawable(currentActivity,R.drawable.grey_yanzhenbt));
        countDownTimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("TAG", "onTick: 执行了倒计时");
                yzbtTemp.setText("已发送"+String.valueOf(secondCount)+"s");
                secondCount=secondCount-1;
            }

            @Override
            public void onFinish() {
                yzbtTemp.setBackground(ContextCompat.getDrawable(currentActivity,R.drawable.self_surebt));
                canGetYZCode=true;
                secondCount=60;
                yzbtTemp.setText("获取验证码");
                cancel();
                // Clearing the field lets the dismiss listener know this timer no longer needs
                // cancelling.
                countDownTimer=null;
            }
        }.start();
    }

    /**
     * Same 60-second countdown as getYanZhenCodeOne but with its own timer, flag and counter. This
     * lets the register-form button count down apart from the sign-form button.
     */
    private void getYanZhenCodeTwo(TextView yzbt) {
        canGetYZCodeTwo=false;
        final TextView yzbtTemp=yzbt;
        yzbtTemp.setBackground(ContextCompat.getDrawable(currentActivity,R.drawable.grey_yanzhenbt));
        countDownTimerTwo=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("TAG", "onTick: 执行了倒计时");
                yzbtTemp.setText("已发送"+String.valueOf(secondCountTwo)+"s");
                secondCountTwo=secondCountTwo-1;
            }

            @Override
            public void onFinish() {
                yzbtTemp.setBackground(ContextCompat.getDrawable(currentActivity,R.drawable.self_surebt));
                canGetYZCodeTwo=true;
                secondCountTwo=60;
                yzbtTemp.setText("获取验证码");
                cancel();
                countDownTimerTwo=null;
            }
        }.start();

    }

    /**
     * Returns data.isNew from a login response. The listener receives it as "ifNeedBindHouse",
     * true meaning a new user.
     */
    private boolean ifBindAnyHouses(String response){
        boolean isNewUser=false;
        JSONObject jsonObject=JSON.parseObject(response).getJSONObject("data");
        isNewUser=jsonObject.getBoolean("isNew");
        if(isNewUser){
          return true;
         }else{
           return false;
         }
    }
    /**
     * Stores a successful login. The raw response goes to SignHandler.onSignUp, the "ifSignIn"
     * preference is set to "true", SignRegistStateManager gets update status "1", and
     * DoorRightManager is asked to fetch door data.
     */
    private void saveUserInfo(String loginResponseJson){
        SignHandler.onSignUp(loginResponseJson,currentActivity);
        SpUtils.setValue(currentActivity,"ifSignIn","true");
        SignRegistStateManager.getInstance().changeUpdateStatus("1");
        //here to get the data of door remote
        DoorRightManager.getInstance().getDoorData();
    }
    private void selfDismiss(){
        // dismiss() runs the OnDismissListener, which sends a dismiss result, unregisters the
        // WeChat receiver and cancels the timers.
        mPop.dismiss();
    }
    /**
     * Opens WebCommonActivity at "/house/enrolling" only when data.isNew is true. It uses
     * startActivityForResult with request code 1024, so the result goes to currentActivity's
     * onActivityResult.
     */
    private void jumpToBindHouse(String data){
        //means you have signIn,and judge if is the  new user to decide if interrupt
        String rawDataString = data;
        JSONObject jsonObject= JSON.parseObject(rawDataString).getJSONObject("data");
        boolean isNewUser=jsonObject.getBoolean("isNew");
        boolean havePassHouse=jsonObject.getBoolean("havePassHouse");
        JSONObject tbUser=jsonObject.getJSONObject("tbUser");
        String houseId=tbUser.getString("houseId");
        if(isNewUser){
            Intent bindIntent=new Intent(currentActivity,WebCommonActivity.class);
            bindIntent.putExtra("pathUrl","/house/enrolling");
            currentActivity.startActivityForResult(bindIntent,1024);
        }

    }
    //here to update the jpushId on web-service
    private void loadJpushId(){
        if(JPushInterface.getRegistrationID(currentActivity)!=null && (!JPushInterface.getRegistrationID(currentActivity).equals(""))){
            WeakHashMap<String,Object> param=new WeakHashMap<>();
            param.put("jpushId",JPushInterface.getRegistrationID(currentActivity));
            String params=JSONObject.toJSONString(param);
            RestClient.builder()
                    .url("ownerApi/bindJpushId")
                    .raw(params)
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


    /**
     * Result callback. "result" is either "dismiss" or "signInSuccess". A success map also holds
     * "message", "rawValue" (the raw response JSON) and "ifNeedBindHouse" (true for a new user).
     */
    public interface ISignRegistResultListener{
        void callBackResult(WeakHashMap<String,Object> result);
    }
}
