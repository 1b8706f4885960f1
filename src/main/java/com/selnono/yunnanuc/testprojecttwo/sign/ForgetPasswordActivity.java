/*
 * Password recovery screen: the user enters a phone number, requests an SMS code, then submits the
 * code and a new password typed twice. The code button calls sendYzCode only while canGetYZCode is
 * true. A send the server accepts starts getYanZhenCode, a 60-second countdown that greys the
 * button and restores it in onFinish. The confirm button runs finalSubmit, which checks the four
 * fields in order, posts them and closes the screen when the server reports success. The countdown
 * timer is kept in a field so onDestroy can cancel it.
 */
package com.selnono.yunnanuc.testprojecttwo.sign;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;

import java.util.WeakHashMap;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private EditText textOne,textTwo,textThree,textFour;
    private TextView yzBt,sureBt;
    /**
     * Kept so onDestroy can cancel a running countdown; onFinish and onDestroy set it back to
     * null.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Blocks a second SMS request while a send is pending or the countdown runs. It turns false
     * when a send starts, back to true if the send fails, and in onFinish.
     */
    private boolean canGetYZCode = true;
    /**
     * Seconds shown on the button. Each tick prints it and then decrements it, and onFinish resets
     * it to 60 so the next countdown starts from 60 again.
     */
    private int secondCount = 60;
    private Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initUI();
    }

    /**
     * Binds the title bar and the views. The left title-bar action closes the screen, and the
     * right group is hidden but keeps its space because it is INVISIBLE, not GONE.
     */
    private void initUI(){
        mYncceTitleBarLayout = findViewById(R.id.forgetpassword_title);
        mYncceTitleBarLayout.setTitle("找回密码", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        textOne = findViewById(R.id.findcode_textone);
        textTwo = findViewById(R.id.findcode_texttwo);
        textThree = findViewById(R.id.findcode_textthree);
        textFour = findViewById(R.id.findcode_textfour);
        yzBt = findViewById(R.id.findcode_yzbt);
        sureBt = findViewById(R.id.findcode_surebt);

        yzBt.setOnClickListener(this);
        sureBt.setOnClickListener(this);
    }

    /**
     * Runs only after the server accepts a send. The countdown ticks once a second: the first tick
     * shows 60s and leaves secondCount at 59, and the next shows 59s. Clearing canGetYZCode again
     * keeps the button locked for the whole countdown, not just for the request.
     */
    private void getYanZhenCode(){
        canGetYZCode = false;
        yzBt.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_yanzhenbt));
        countDownTimer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("TAG", "onTick: 执行了倒计时");
                yzBt.setText("已发送"+String.valueOf(secondCount)+"s");
                secondCount = secondCount - 1;
            }

            @Override
            public void onFinish() {
                yzBt.setBackground(ContextCompat.getDrawable(ForgetPasswordActivity.this, R.drawable.self_surebt));
                canGetYZCode = true;
                secondCount = 60;
                yzBt.setText("获取验证码");
                // Nulling the field lets onDestroy skip a timer that has already ended.
                cancel();
                countDownTimer = null;
            }
        }.start();
    }

    /**
     * Validates the number, then posts it with the FINDPASSWORD SMS type. canGetYZCode is cleared
     * before the request, so repeated taps cannot send twice while waiting. Each failing path
     * (false flag, failure, error) sets it true again, while success hands over to getYanZhenCode.
     */
    private void sendYzCode(){
        String phoneLast = textOne.getText().toString();
        // Empty input is rejected first. Patterns.PHONE must match the whole text, so a number
        // followed by letters is rejected.
        if (phoneLast.isEmpty() || !android.util.Patterns.PHONE.matcher(phoneLast).matches()){
            Toast.makeText(ForgetPasswordActivity.this,"请输入新手机号！",Toast.LENGTH_SHORT).show();
        }else {
            WeakHashMap<String,Object> params = new WeakHashMap<>();
            params.put("mobile",phoneLast);
            params.put("smsType","FINDPASSWORD");
            canGetYZCode = false;
            String toJson = JSONObject.toJSONString(params);
            Log.d("TAG", toJson+"xiugaihou de");
            RestClient.builder()
                    .url("ownerApi/smVerify/getSmsVerify")
                    .raw(toJson)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // The response's success flag picks the branch; on false, the server's
                            // msg is shown through MessageAlertManager with the phone field passed
                            // in.
                            boolean sendResult = JSON.parseObject(response).getBoolean("success");
                            if(sendResult){
                                getYanZhenCode();
                            }else {
                                String message = JSON.parseObject(response).getString("msg");
                                canGetYZCode = true;
                                MessageAlertManager.getInstance().showAMessage("info",message,2,ForgetPasswordActivity.this,textOne);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            // No message is shown on this path; only the button is unlocked.
                            canGetYZCode = true;

                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            canGetYZCode = true;

                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * Checks the fields in a fixed order (phone, code, new password, repeat, then equality) and
     * stops at the first problem with a toast. Empty passwords are caught first, so the mismatch
     * toast appears only when both are filled. The phone is checked only for emptiness here.
     */
    private void finalSubmit(){
        String phoneLast = textOne.getText().toString();
        String yzCode = textTwo.getText().toString();
        String secretOne = textThree.getText().toString();
        String secretTwo = textFour.getText().toString();
        if(phoneLast.isEmpty()){
            Toast.makeText(ForgetPasswordActivity.this,"请输入手机号！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(yzCode.isEmpty()){
            Toast.makeText(ForgetPasswordActivity.this,"请输入验证码！",Toast.LENGTH_SHORT).show();
            return;
        }
        if (secretOne.equals("")){
            Toast.makeText(ForgetPasswordActivity.this,"请输入新密码！",Toast.LENGTH_SHORT).show();
            return;
        }
        if (secretTwo.equals("")){
            Toast.makeText(ForgetPasswordActivity.this,"请再输入一次密码！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!secretOne.equals(secretTwo)){
            Toast.makeText(ForgetPasswordActivity.this,"两次输入密码不一致！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends mobile, captcha and password; the repeated password served only for the equality
        // check and is not sent.
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("mobile",phoneLast);
        params.put("captcha",yzCode);
        params.put("password",secretOne);
        String toJson = JSONObject.toJSONString(params);
        RestClient.builder()
                .url("ownerApi/forget")
                    .raw(toJson)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        boolean sendResult = JSON.parseObject(response).getBoolean("success");
                        // On success the screen closes; on a false flag the server's msg is
                        // toasted and the user can retry.
                        if(sendResult){
                            Toast.makeText(ForgetPasswordActivity.this,"找回成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            String message = JSON.parseObject(response).getString("msg");
                            Toast.makeText(ForgetPasswordActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(ForgetPasswordActivity.this,"网络错误，请稍后重试！",Toast.LENGTH_SHORT).show();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(ForgetPasswordActivity.this,"请求失败："+msg,Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two buttons registered in initUI are routed here.
        switch (v.getId()){
            case R.id.findcode_yzbt:
                // 倒计时期间不再重复发送验证码
                if (canGetYZCode) {
                    sendYzCode();
                }
                break;
            case R.id.findcode_surebt:
                finalSubmit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its ticks stop updating this screen's button after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


}
