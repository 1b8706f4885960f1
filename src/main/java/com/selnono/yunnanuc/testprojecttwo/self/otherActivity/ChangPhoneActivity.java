/*
 * Lets the user bind a new phone number in two steps: request an SMS code for the number, then
 * submit the number with that code. The code button passes through onClick's canGetYZCode guard to
 * sendYzCode, which validates the number and posts it. Only a success reply starts
 * getYanZhenCode's 60-second countdown, which greys the button and keeps the guard closed until it
 * finishes. The confirm button posts the number and code to ownerApi/changePhone and closes the
 * screen on success, and onDestroy stops any running countdown.
 */
package com.selnono.yunnanuc.testprojecttwo.self.otherActivity;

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
 * 更改手机号
 */
public class ChangPhoneActivity extends BaseActivity implements View.OnClickListener {
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private EditText textOne;
    private EditText textTwo;

    private TextView yzBt;
    private TextView sureBt;
    //验证码限制
    private CountDownTimer countDownTimer = null;
    /**
     * False from a code request until the countdown finishes, or until the request fails or is
     * refused; while false, taps on the code button are ignored.
     */
    private boolean canGetYZCode = true;
    /**
     * Seconds shown on the code button. Each tick shows the value and then subtracts one, and
     * onFinish puts it back to 60 for the next countdown.
     */
    private int secondCount = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_phone);
        initUI();
    }

    private void initUI() {
        //设置标题头
        mYncceTitleBarLayout = (YncceTitleBarLayout)findViewById(R.id.changphone_title);
        mYncceTitleBarLayout.setTitle("更换手机号", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setTitle("返回", ITitleBarLayout.POSITION.LEFT);
        mYncceTitleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangPhoneActivity.this.finish();
            }
        });

        textOne = (EditText)findViewById(R.id.changephone_number);
        textTwo = (EditText)findViewById(R.id.changphone_yanzhen);
        yzBt = (TextView)findViewById(R.id.changphone_yanzbt);
        sureBt = (TextView)findViewById(R.id.changphone_surebt);
        yzBt.setOnClickListener(this);
        sureBt.setOnClickListener(this);

    }

    /**
     * Both buttons share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.changphone_surebt:
                uploadDataToNet();
                break;
            case R.id.changphone_yanzbt:
                // The flag is cleared before the request, so taps made before the server answers
                // are blocked.
                if (canGetYZCode){
                    canGetYZCode = false;
                    sendYzCode();
                }
                break;
        }
    }

    /**
     * 验证码发送后的倒计时限制
     */
    private void getYanZhenCode() {
        // Set again here so the button stays blocked for the whole countdown, not only while the
        // code request was in flight.
        canGetYZCode = false;
        yzBt.setBackground(ContextCompat.getDrawable(ChangPhoneActivity.this,R.drawable.grey_yanzhenbt));
        // The timer runs 60000 ms with 1000 ms ticks. The first tick arrives right after start, so
        // the button first reads 已发送60s and the figure falls by one each second after that.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("TAG", "onTick: 执行了倒计时");
                yzBt.setText("已发送" + String.valueOf(secondCount) + "s");
                secondCount--;
            }

            @Override
            public void onFinish() {
                yzBt.setBackground(ContextCompat.getDrawable(ChangPhoneActivity.this,R.drawable.self_surebt));
                // Reopening the guard and resetting secondCount together let the next tap start a
                // fresh 60-second run.
                canGetYZCode = true;
                secondCount = 60;
                yzBt.setText("获取验证码");
                this.cancel();
                // Clearing the field means onDestroy finds nothing to cancel once the timer has
                // already finished.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    private void sendYzCode(){
        String number = textOne.getText().toString();
        // An empty field, or one that Patterns.PHONE does not fully match, sends nothing. The else
        // branch must reopen the guard that onClick already closed, or the button would stay dead.
        if (!number.isEmpty() && Patterns.PHONE.matcher(number).matches()){
            //请求短信验证码
            WeakHashMap<String,String> valueMap = new WeakHashMap<>();
            valueMap.put("mobile",number);
            valueMap.put("smsType","BINDPHONE");

            String valueJson = JSONObject.toJSONString(valueMap);
            Log.d("TAG", valueJson + "xiugaihou de");

            RestClient.builder().url("ownerApi/smVerify/getSmsVerify")
                    .raw(valueJson)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // Only a reply whose success field is true starts the countdown. A
                            // false one reopens the guard at once and shows the server's msg
                            // through MessageAlertManager as an info alert tied to the number
                            // field.
                            boolean success = JSON.parseObject(response).getBoolean("success");
                            if (success){
                                getYanZhenCode();
                            }else {
                                canGetYZCode = true;
                                MessageAlertManager.getInstance().showAMessage("info",  JSON.parseObject(response).getString("msg"),2.0f,ChangPhoneActivity.this,textOne);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            // Transport failures and error replies both reopen the guard, so the
                            // user can retry straight away with no countdown.
                            canGetYZCode = true;
                            Toast.makeText(ChangPhoneActivity.this,"获取验证码失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            canGetYZCode = true;
                            Toast.makeText(ChangPhoneActivity.this,"获取验证码失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .build()
                    .post();
        }else {
            canGetYZCode = true;
            Toast.makeText(ChangPhoneActivity.this,"请输入新手机号！",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Submits without looking at the countdown state, so it can be tapped before or after a code
     * is requested; the server's reply decides the outcome.
     */
    private void uploadDataToNet() {
        String number = textOne.getText().toString();
        String yanzhengNumber = textTwo.getText().toString();

        if (number.isEmpty()){
            Toast.makeText(ChangPhoneActivity.this,"请输入验证码！",Toast.LENGTH_SHORT).show();
            return;
        }

        // The request body carries the new number as mobile and the typed SMS code as captcha.
        WeakHashMap<String,String> valueMap = new WeakHashMap<>();
        valueMap.put("mobile",number);
        valueMap.put("captcha",yanzhengNumber);

        String valueJson = JSONObject.toJSONString(valueMap);

        RestClient.builder().url("ownerApi/changePhone")
                .raw(valueJson)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // On a true success flag the screen closes after a toast. Otherwise the
                        // server's msg is shown as a failed alert on the number field and the
                        // screen stays open for another try.
                        boolean success = JSON.parseObject(response).getBoolean("success");
                        if (success){
                            Toast.makeText(ChangPhoneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            ChangPhoneActivity.this.finish();
                        }else {
                            String msg =  JSON.parseObject(response).getString("msg");
                            MessageAlertManager.getInstance().showAMessage("failed", JSON.parseObject(response).getString("msg"),3.0f,ChangPhoneActivity.this,textOne);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Network failures and error replies leave the screen open with a generic
                        // retry toast.
                        Toast.makeText(ChangPhoneActivity.this,"修改失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(ChangPhoneActivity.this,"修改失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from writing to the button after the activity is
        // gone; the null check covers the case where no countdown is running.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
