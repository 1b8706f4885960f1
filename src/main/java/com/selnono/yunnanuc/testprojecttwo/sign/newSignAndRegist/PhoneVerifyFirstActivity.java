/*
 * Collects a phone number for SMS verification, requires a privacy-agreement checkbox before
 * submitting, and hands off to PhoneVerifySecondActivity. The submit button doubles as a send
 * button. Its label, its background and the isCanSendCode flag are set by callbacks from the
 * shared CommonTimer singleton, which are registered in onStart. When sending is allowed, a
 * non-empty number is posted to the SMS endpoint, and a reply with code 0 starts the timer and
 * opens the second screen for a result. While the countdown runs, a press opens the second screen
 * without a new request, and a result with ifDismiss not false closes this screen as well.
 */
package com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.splash.privacyDialog.PrivacyTwoActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.newTools.CommonTimer;

import java.util.WeakHashMap;

public class PhoneVerifyFirstActivity extends BaseActivity {

    private TextView sureBt;

    private ImageView backBt;
    private RelativeLayout fastLoginBt;

    /**
     * Starts false and is changed only by the timer callbacks in initCodeBt. While it is false,
     * submitAction skips sending and goes straight to the second screen.
     */
    private Boolean isCanSendCode=false;




    private EditText phoneEdit;



    /**
     * Request code for PhoneVerifySecondActivity; onActivityResult acts only on results tagged
     * with it.
     */
    private int SECOND_CODE = 111;

    /**
     * Its image mirrors ifAgreePrivacy, and each tap flips that flag.
     */
    private ImageView checkBox;

    /**
     * Link span for one bracketed title in the agreement sentence; the exact text it was built
     * with decides which page opens.
     */
    static class MyClickableSpan extends ClickableSpan {

        private String text;
        private  Activity  activityOne;
        public MyClickableSpan(String text,Activity terminalActivity) {
            super();

            this.text=text;
            this.activityOne=terminalActivity;
        }

        @Override
        public void onClick(View widget)
        {
            Log.d("TAG", "onClick: 点击了隐私政策"+widget.getId()+text);
            // The match is on the exact bracketed string, so "《用户协议》" opens PrivacyTwoActivity
            // with type "1", "《隐私政策》" opens it with type "2", and any other text does nothing.
            if(text.equals("《用户协议》")){
                Intent intent =new Intent(activityOne, PrivacyTwoActivity.class);
                intent.putExtra("type","1");
                activityOne.startActivity(intent);
            }else if (text.equals("《隐私政策》")){

                Intent intent =new Intent(activityOne, PrivacyTwoActivity.class);
                intent.putExtra("type","2");
                activityOne.startActivity(intent);
            }
        }

        /**
         * Runs whenever the span is drawn, replacing the default link colour and dropping the
         * underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#8464f9"));//设置字体颜色
            ds.setUnderlineText(false);//设置无下划线
        }

    }

    private TextView privcyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneverify_first);

        sureBt=findViewById(R.id.phone_bt_two);
        backBt=findViewById(R.id.back_icon);
        fastLoginBt=findViewById(R.id.fast_login_bt);
        phoneEdit=findViewById(R.id.phone_typein_edit);

        // False when the extra is absent. The value also decides in onDestroy whether
        // NewLoginManager is told to dismiss.
        ifFromFastLogin=getIntent().getBooleanExtra("ifFromFastLogin",false);
        if(ifFromFastLogin){
            fastLoginBt.setVisibility(View.VISIBLE);
        }else {
            fastLoginBt.setVisibility(View.INVISIBLE);
        }


        // Submission is blocked with a toast until the checkbox is ticked, whatever the timer
        // state.
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ifAgreePrivacy){
                    submitAction();
                }else {
                    ToastSelfUtil.toastShortMessage(PhoneVerifyFirstActivity.this,"您还未同意隐私政策与用户协议！");
                }

            }
        });

        // The light status bar flag needs API 23, but the check is strictly greater than M, so on
        // M itself the icons keep their default colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //状态栏使用深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }


        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fastLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        checkBox=findViewById(R.id.select_box);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled first so that changeBtBgc and the image choice below both
                // read the new value and stay in step.
                ifAgreePrivacy=!ifAgreePrivacy;
                changeBtBgc();
                if(ifAgreePrivacy){
                    checkBox.setImageResource(R.mipmap.yinsi_select_check);
                }else {
                    checkBox.setImageResource(R.mipmap.yinsi_select);
                }
            }
        });



        privcyText=findViewById(R.id.privcy_text);
        addPrivcyText();


    }

    private void addPrivcyText() {
        SpannableString spannableString = new SpannableString("勾选代表阅读并同意《用户协议》与《隐私政策》");
        // In the 22-character sentence, 《用户协议》 sits at indices 9 to 14 and 《隐私政策》 at 16 to 21, so
        // the end offsets 15 and 22 are exclusive. Editing the sentence means recounting these
        // offsets.
        spannableString.setSpan(new MyClickableSpan("《用户协议》",PhoneVerifyFirstActivity.this),9,15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new MyClickableSpan("《隐私政策》",PhoneVerifyFirstActivity.this),16,22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privcyText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        privcyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The grey background marks the button as unusable until the agreement is ticked. The timer
     * callbacks in initCodeBt replace it with the countdown background while a countdown runs.
     */
    private void changeBtBgc() {
        if(ifAgreePrivacy){
            sureBt.setBackgroundResource(R.drawable.login_new_botton);
        }else {
            sureBt.setBackgroundResource(R.drawable.login_new_botton_grey);

        }
    }

    /**
     * Asks CommonTimer for its current state and keeps receiving updates. Each result map has
     * "type" set to "status", with "status" of "stop" or "running", or to "count", with a seconds
     * value under "count".
     */
    private void initCodeBt() {

        CommonTimer.getInstance().getCurrentTimerState(new CommonTimer.ICommonTimer() {
            @Override
            public void callTimerResult(WeakHashMap<String, Object> result) {
                String type = (String) result.get("type");
                if(type.equals("status")){
                    //状态的回调
                    String status =(String) result.get("status");
                    // Countdown is over: the button becomes a send button again, and its
                    // background goes back to reflecting the checkbox.
                    if(status.equals("stop")){

                        //停止状态
                        sureBt.setText("发送验证码");
                        changeBtBgc();
                        isCanSendCode=true;
                    }else if(status.equals("running")){
                        // Running, but no tick has arrived yet, so a placeholder stands in for the
                        // seconds.
                        sureBt.setText("--s后重试，前往输入");
                        sureBt.setBackground(ContextCompat.getDrawable(PhoneVerifyFirstActivity.this,R.drawable.code_new_timerbt));
                        isCanSendCode=false;
                    }
                }else if(type.equals("count")){
                    //倒计时，并刷新UI
                    String countS =String.valueOf(result.get("count")) ;

                    // String.valueOf accepts whatever numeric type the map holds; for example, a
                    // count of 42 shows "42s后重试，前往输入".
                    sureBt.setText(countS+"s后重试，前往输入");
                    sureBt.setBackground(ContextCompat.getDrawable(PhoneVerifyFirstActivity.this,R.drawable.code_new_timerbt));
                    isCanSendCode=false;

                }
            }
        });
    }


    /**
     * There are three outcomes: an empty number shows an alert, any other number is sent, and
     * while the countdown runs the second screen opens without a request.
     */
    private void submitAction(){
            if(isCanSendCode){
                // Only an empty field is rejected here; any other text is sent as typed.
                if(phoneEdit.getText().toString().equals("")){
                    MessageAlertManager.getInstance().showAMessage("info","请完善手机号码！",3, PhoneVerifyFirstActivity.this,sureBt);
                }else {
                    getYZcode();
                }

            }else {
                // A running countdown means a code was already requested, so the number is passed
                // on without sending again.
                Intent intent =new Intent(PhoneVerifyFirstActivity.this,PhoneVerifySecondActivity.class);
                intent.putExtra("phoneNumber",phoneEdit.getText().toString());
                startActivityForResult(intent,SECOND_CODE);
            }
    }

    /**
     * Read from the intent in onCreate, so it is set before onDestroy unboxes it.
     */
    private Boolean ifFromFastLogin;
    /**
     * Starts unticked, which matches the grey button and the unchecked image set in the layout
     * flow.
     */
    private boolean ifAgreePrivacy=false;

    private void getYZcode() {
        // Two entries, mobile and smsType, are serialized to a JSON string and posted as the raw
        // body.
        final WeakHashMap<String, Object> paramsMap = new WeakHashMap<>();
        paramsMap.put("mobile", phoneEdit.getText().toString());
        paramsMap.put("smsType","AUTH");

        String datas= JSONObject.toJSONString(paramsMap);


        RestClient.builder().url("ownerApi/smVerify/getSmsVerify")
                .raw(datas)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A "code" of 0 means the SMS was sent; any other value shows the server's
                        // "msg" and leaves the button state unchanged.
                        Integer code=JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "onSuccess: qxsaigkaem"+response);
                        // The timer starts before the second screen opens, so when the user
                        // returns, onStart's initCodeBt finds a running countdown and the button
                        // shows seconds instead of the send label.
                        if(code==0){
                            //开启倒计时定时器

                            CommonTimer.getInstance().startTimer(PhoneVerifyFirstActivity.this);
                            MessageAlertManager.getInstance().showAMessage("success","发送成功！",3, PhoneVerifyFirstActivity.this,sureBt);

                            Intent intent =new Intent(PhoneVerifyFirstActivity.this,PhoneVerifySecondActivity.class);
                            intent.putExtra("phoneNumber",phoneEdit.getText().toString());
                            startActivityForResult(intent,SECOND_CODE);
                        }else {
                            String msg=JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("info",msg,3, PhoneVerifyFirstActivity.this,sureBt);

                        }
                    }

                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        // Failure covers a request that did not complete, while onError below
                        // covers an error code. Both show an alert and leave isCanSendCode as it
                        // was, so the user can retry.
                        MessageAlertManager.getInstance().showAMessage("info","发送失败，请检查网络后重试！",3, PhoneVerifyFirstActivity.this,sureBt);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg+code+"这是Error信息");
                        MessageAlertManager.getInstance().showAMessage("info","发送失败，请稍后重试！",3, PhoneVerifyFirstActivity.this,sureBt);
                    }
                })
                .build()
                .post();
    }




    /**
     * Same flow as getYZcode except for the endpoint it posts to, and failures are only logged.
     */
    private void weiHuYzCode() {
        final WeakHashMap<String, Object> paramsMap = new WeakHashMap<>();
        paramsMap.put("mobile", phoneEdit.getText().toString());
        paramsMap.put("smsType","AUTH");

        String datas= JSONObject.toJSONString(paramsMap);


        RestClient.builder().url("ownerApi/smVerify/getTestCaptcha")
                .raw(datas)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Integer code=JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "onSuccess: qxsaigkaem"+response);
                        // Same success rule as getYZcode: code 0 starts the countdown and opens
                        // the second screen, anything else shows "msg".
                        if(code==0){
                            //开启倒计时定时器

                            CommonTimer.getInstance().startTimer(PhoneVerifyFirstActivity.this);
                            MessageAlertManager.getInstance().showAMessage("success","发送成功！",3, PhoneVerifyFirstActivity.this,sureBt);
                            Intent intent =new Intent(PhoneVerifyFirstActivity.this,PhoneVerifySecondActivity.class);
                            intent.putExtra("phoneNumber",phoneEdit.getText().toString());
                            startActivityForResult(intent,SECOND_CODE);
                        }else {
                            String msg=JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("info",msg,3, PhoneVerifyFirstActivity.this,sureBt);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancelled or foreign result, or one without data,
        // keeps this screen open.
        if(resultCode==RESULT_OK&&requestCode==SECOND_CODE&&data!=null){
            // Defaults to true, so a result without the extra also closes this screen; only an
            // explicit false keeps it.
            boolean ifDismiss = data.getBooleanExtra("ifDismiss", true);
            if(ifDismiss){
                finish();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering the listener on every start refreshes the button after returning from the
        // second screen. startBackCount is paired with stopBackCount in onDestroy.
        initCodeBt();
        CommonTimer.getInstance().startBackCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonTimer.getInstance().stopBackCount();
        // NewLoginManager is notified on destruction only when the screen was not opened with
        // ifFromFastLogin.
        if(!ifFromFastLogin){
            NewLoginManager.getInstance().toldDismiss();
        }

    }
}
