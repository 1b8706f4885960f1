/*
 * Collects a six-digit SMS code in six single-character boxes, moving focus forward as each box
 * fills and back when delete is pressed on an empty box. When the sixth box receives a character,
 * the six characters are joined and posted, together with the phone number from the launching
 * Intent, to a login endpoint. openCanUse and setLineColor are always called as a pair with the
 * same index: the first leaves only the current box focusable, and the second colours the
 * underlines up to it. The resend label is driven by CommonTimer. initSecondBt listens to it,
 * onStart starts its countdown, and a successful resend or login restarts or stops it. On login
 * success the response goes to NewLoginManager and the activity returns RESULT_OK. On any failure
 * a message is shown and reloadVerify resets the boxes.
 */
package com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.newTools.CommonTimer;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;

import java.util.WeakHashMap;

/**
 * 短信验证码界面
 */

public class PhoneVerifySecondActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener{
    /**
     * Resend label. It stays disabled until the timer listener in initSecondBt reports the "stop"
     * status.
     */
    private TextView secondBt;
    private EditText numberOne;
    private EditText numberTwo;
    private EditText numberThree;
    private EditText numberFour;
    private EditText numberFive;
    /**
     * Sixth box. Its text being empty is the test the other watchers use to decide whether an
     * emptied box should send focus back one step.
     */
    private EditText numberSixe;
    /**
     * Underline views, one under each box, coloured by setLineColor with actColor or noActColor.
     */
    private TextView lineOne;
    private TextView lineTwo;
    private TextView lineThree;
    private TextView lineFour;
    private TextView lineFive;
    private TextView lineSixe;
    private ImageView backBt;
    /**
     * Read from the "phoneNumber" Intent extra. It is sent as "mobile" in both the login request
     * and the resend request.
     */
    private String phoneNumber;
    /**
     * Resolved once in onCreate so that setLineColor only assigns stored colour values.
     */
    private int actColor;
    private int noActColor;
    /**
     * Shows the destination number. It is also passed to MessageAlertManager as the view each
     * alert is shown against.
     */
    private TextView sendTitle;
    /**
     * Sets up views and listeners, then puts the screen into its starting state: only box one
     * focusable and focused, only underline one active, and the resend label disabled. The views
     * must be found before any listener or openCanUse call touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneverify_second);
        //浅色状态栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The light status bar flag is applied only when the SDK is strictly greater than M,
            // so API level 23 itself keeps the default status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //对UI进行初始化
        numberOne = findViewById(R.id.number_one);
        // All six boxes and all six underlines are looked up here. Every later method assumes
        // these fields are non-null.
        numberTwo = findViewById(R.id.number_two);
        numberThree = findViewById(R.id.number_three);
        numberFour = findViewById(R.id.number_four);
        numberFive = findViewById(R.id.number_five);
        numberSixe = findViewById(R.id.number_sixe);
        lineOne = findViewById(R.id.line_one);
        lineTwo = findViewById(R.id.line_two);
        lineThree = findViewById(R.id.line_three);
        lineFour = findViewById(R.id.line_four);
        lineFive = findViewById(R.id.line_five);
        lineSixe = findViewById(R.id.line_sixe);

        //按键是否获取焦点的监听
        numberOne.setOnFocusChangeListener(this);
        // The focus listener only logs. Which box can take focus is decided by openCanUse, not
        // here.
        numberTwo.setOnFocusChangeListener(this);
        numberThree.setOnFocusChangeListener(this);
        numberFour.setOnFocusChangeListener(this);
        numberFive.setOnFocusChangeListener(this);
        numberSixe.setOnFocusChangeListener(this);

        // These tags tell onKey which box produced a key event. Tag 100 is box one and tag 600 is
        // box six. The int literals are autoboxed to Integer, so equals(600) in onKey matches the
        // tag stored here.
        numberOne.setTag(100);
        numberTwo.setTag(200);
        numberThree.setTag(300);
        numberFour.setTag(400);
        numberFive.setTag(500);
        numberSixe.setTag(600);

        backBt = findViewById(R.id.back_bt);
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // "ifDismiss" extra.
        backBt .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //按键的监听
        numberOne.setOnKeyListener(this);
        // The key listener is only needed for the delete key. Ordinary characters fall through to
        // the EditText and reach the text watchers.
        numberTwo.setOnKeyListener(this);
        numberThree.setOnKeyListener(this);
        numberFour.setOnKeyListener(this);
        numberFive.setOnKeyListener(this);
        numberSixe.setOnKeyListener(this);

        // Active and inactive underline colours, cached for setLineColor.
        actColor = getResources().getColor(R.color.act_line);
        noActColor = getResources().getColor(R.color.no_act_line);

        sendTitle = findViewById(R.id.useless_text);
        secondBt = findViewById(R.id.reget_label);

        // Starts disabled so the resend request cannot be sent until the countdown timer reports
        // that it has stopped.
        secondBt.setEnabled(false);
        //获取电话号码
        Intent intent = getIntent();
        // If the extra is missing, getStringExtra returns null, and string concatenation then
        // shows the word "null" after the +86 prefix.
        phoneNumber = intent.getStringExtra("phoneNumber");
        sendTitle.setText("短信验证码已发送至+86" + phoneNumber);

        //并且转变下方按钮的信息
        initSecondBt();

        //设置焦点初始化
        numberOne.requestFocus();
        //添加文字监听事件
        addTextListener();
        //打开可用
        openCanUse(1);
        //设置下划线的初始颜色
        setLineColor(1);

        //第二次验证的点击事件处理
        secondBt.setOnClickListener(new View.OnClickListener() {
            // Runs only while the label is enabled, which after onCreate happens only through the
            // timer's "stop" status.
            @Override
            public void onClick(View view) {
                //获取验证码操作
                getYZcode();
            }
        });
    }

    //文本的监听事件
    private void addTextListener() {
        // Each watcher reacts after its box changes. A box that now holds one character makes the
        // next box the only focusable one, focuses it, and extends the active underlines. A box
        // two to six that is no longer one character long moves focus to the previous box, but
        // only while box six is still empty. Example: typing "7" into box two calls openCanUse(3),
        // focuses box three, and colours underlines one to three.
        numberOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Box one has no backward branch because there is no earlier box to return to.
                if (numberOne.getText().length() == 1){//光标达到下一位
                    // openCanUse must run before requestFocus, because requestFocus on a view that
                    // is not focusable does not move focus.
                    openCanUse(2);
                    numberTwo.requestFocus();
                    setLineColor(2);
                }
            }
        });
        numberTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (numberTwo.getText().length() == 1){
                    openCanUse(3);
                    numberThree.requestFocus();
                    setLineColor(3);
                }else{
                    // This backward step is skipped while box six holds a character. For example,
                    // during reloadVerify boxes two to five are cleared while box six is still
                    // filled, so they do not pull focus around.
                    if (numberSixe.getText().length() == 0){//验证码没有输入完全
                        numberOne.requestFocus();
                    }
                }
            }
        });
        numberThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (numberThree.getText().length() == 1){
                    openCanUse(4);
                    numberFour.requestFocus();
                    setLineColor(4);
                }else{
                    if (numberSixe.getText().length() == 0){//验证码没有输入完全
                        numberTwo.requestFocus();
                    }
                }
            }
        });
        numberFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (numberFour.getText().length() == 1){
                    openCanUse(5);
                    numberFive.requestFocus();
                    setLineColor(5);
                }else{
                    if (numberSixe.getText().length() == 0){//验证码没有输入完全
                        numberThree.requestFocus();
                    }
                }
            }
        });
        numberFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (numberFive.getText().length() == 1){
                    openCanUse(6);
                    numberSixe.requestFocus();
                    setLineColor(6);
                }else{
                    if (numberSixe.getText().length() == 0){//验证码没有输入完全
                        numberFour.requestFocus();
                    }
                }
            }
        });
        numberSixe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A character in box six completes the code. Focus is cleared so no cursor
                // remains, the keyboard is hidden, and upLoadCode joins and sends all six boxes.
                if (numberSixe.getText().length() == 1){
                    numberSixe.clearFocus();//防止出现光标,清除焦点
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the decor view, so it does
                    // not matter which box last held focus.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//关闭输入法
                    //进行网络请求
                    upLoadCode();
                }else{
                    // Reached when box six has just been emptied, either by onKey or by
                    // reloadVerify. It asks box five for focus, which has no effect unless box
                    // five is currently focusable.
                    if (numberSixe.getText().length() == 0){//验证码没有输入完全
                        numberFive.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Only logs focus changes. Focus movement itself is driven by the watchers, by onKey and by
     * openCanUse.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        Log.d("TAG", "onFocusChange: " + view.toString() + b);
    }

    /**
     * Handles only the key-down of the delete key and consumes it by returning true, so the
     * EditText's own deletion never runs and this code clears text itself. Example: delete on an
     * empty box four makes box three the only focusable box, focuses it, colours underlines one to
     * three and clears box three. Box three's watcher then asks box two for focus, which has no
     * effect because box two is not focusable.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            if(i == KeyEvent.KEYCODE_DEL){
                EditText et = (EditText) view;
                Log.d("TAG", "onKeysdagsd: " + et.getText());

                //监听删除键
                if (et.getTag().equals(600)){
                    // On box six, delete either clears its own character, or, when it is already
                    // empty, steps back to box five and clears it.
                    if (numberSixe.getText().toString().equals("")){
                        openCanUse(5);
                        numberFive.requestFocus();
                        setLineColor(5);
                        numberFive.setText("");
                    }else{
                        numberSixe.setText("");
                    }
                }
                // This chain is separate from the box-six check. Tag 100 has no branch, so delete
                // on box one is consumed and changes nothing.
                if(et.getTag().equals(500)){
                    if (numberFive.getText().toString().equals("")){
                        openCanUse(4);
                        numberFour.requestFocus();
                        setLineColor(4);
                        numberFour.setText("");
                    }
                }else if(et.getTag().equals(400)){
                    if (numberFour.getText().toString().equals("")){
                        openCanUse(3);
                        numberThree.requestFocus();
                        setLineColor(3);
                        numberThree.setText("");
                    }
                }else if(et.getTag().equals(300)){
                    if (numberThree.getText().toString().equals("")){
                        openCanUse(2);
                        numberTwo.requestFocus();
                        setLineColor(2);
                        numberTwo.setText("");
                    }
                }else if(et.getTag().equals(200)){
                    if (numberTwo.getText().toString().equals("")){
                        openCanUse(1);
                        numberOne.requestFocus();
                        setLineColor(1);
                        numberOne.setText("");
                    }
                }
                // Returning true for every delete key-down stops the default deletion from also
                // running.
                return true;
            }
            return false;
        }
        return false;
    }
    //设置文本框可操作
    private void openCanUse(int key) {
        // Makes exactly one box focusable for a key from 1 to 6, and makes all the others not
        // focusable. A key outside that range changes nothing. Setting a view not focusable also
        // clears its focusable-in-touch-mode flag, so only the active box needs that flag set
        // here.
        if (key == 1){
            numberOne.setFocusable(true);
            numberOne.setFocusableInTouchMode(true);
            numberTwo.setFocusable(false);
            numberThree.setFocusable(false);
            numberFour.setFocusable(false);
            numberFive.setFocusable(false);
            numberSixe.setFocusable(false);
        }else if (key == 2){
            numberOne.setFocusable(false);
            numberTwo.setFocusable(true);
            numberTwo.setFocusableInTouchMode(true);
            numberThree.setFocusable(false);
            numberFour.setFocusable(false);
            numberFive.setFocusable(false);
            numberSixe.setFocusable(false);
        }else if (key == 3){
            numberOne.setFocusable(false);
            numberTwo.setFocusable(false);
            numberThree.setFocusable(true);
            numberThree.setFocusableInTouchMode(true);
            numberFour.setFocusable(false);
            numberFive.setFocusable(false);
            numberSixe.setFocusable(false);
        }else if (key == 4){
            numberOne.setFocusable(false);
            numberTwo.setFocusable(false);
            numberThree.setFocusable(false);
            numberFour.setFocusable(true);
            numberFour.setFocusableInTouchMode(true);
            numberFive.setFocusable(false);
            numberSixe.setFocusable(false);
        }else if (key == 5){
            numberOne.setFocusable(false);
            numberTwo.setFocusable(false);
            numberThree.setFocusable(false);
            numberFour.setFocusable(false);
            numberFive.setFocusable(true);
            numberFive.setFocusableInTouchMode(true);
            numberSixe.setFocusable(false);
        }else if (key == 6){
            numberOne.setFocusable(false);
            numberTwo.setFocusable(false);
            numberThree.setFocusable(false);
            numberFour.setFocusable(false);
            numberFive.setFocusable(false);
            numberSixe.setFocusable(true);
            numberSixe.setFocusableInTouchMode(true);
        }
    }

    //设置激活状态
    private void setLineColor(int key) {
        // Colours underlines one to key with actColor and the rest with noActColor. For example,
        // key 4 gives four active and two inactive underlines. Keys outside 1 to 6 leave the
        // colours unchanged.
        if (key == 1 ){
            lineOne.setBackgroundColor(actColor);
            lineTwo.setBackgroundColor(noActColor);
            lineThree.setBackgroundColor(noActColor);
            lineFour.setBackgroundColor(noActColor);
            lineFive.setBackgroundColor(noActColor);
            lineSixe.setBackgroundColor(noActColor);
        }else if (key == 2){
            lineOne.setBackgroundColor(actColor);
            lineTwo.setBackgroundColor(actColor);
            lineThree.setBackgroundColor(noActColor);
            lineFour.setBackgroundColor(noActColor);
            lineFive.setBackgroundColor(noActColor);
            lineSixe.setBackgroundColor(noActColor);
        }else if (key == 3){
            lineOne.setBackgroundColor(actColor);
            lineTwo.setBackgroundColor(actColor);
            lineThree.setBackgroundColor(actColor);
            lineFour.setBackgroundColor(noActColor);
            lineFive.setBackgroundColor(noActColor);
            lineSixe.setBackgroundColor(noActColor);
        }else if (key == 4){
            lineOne.setBackgroundColor(actColor);
            lineTwo.setBackgroundColor(actColor);
            lineThree.setBackgroundColor(actColor);
            lineFour.setBackgroundColor(actColor);
            lineFive.setBackgroundColor(noActColor);
            lineSixe.setBackgroundColor(noActColor);
        }else if (key == 5){
            lineOne.setBackgroundColor(actColor);
            lineTwo.setBackgroundColor(actColor);
            lineThree.setBackgroundColor(actColor);
            lineFour.setBackgroundColor(actColor);
            lineFive.setBackgroundColor(actColor);
            lineSixe.setBackgroundColor(noActColor);
        }else if (key == 6){
            lineOne.setBackgroundColor(actColor);
            lineTwo.setBackgroundColor(actColor);
            lineThree.setBackgroundColor(actColor);
            lineFour.setBackgroundColor(actColor);
            lineFive.setBackgroundColor(actColor);
            lineSixe.setBackgroundColor(actColor);
        }
    }
    /**
     * Registers a listener with the shared CommonTimer. Each callback map carries a "type" entry
     * that selects either the "status" form or the "count" form. Only a "stop" status enables the
     * label. A "count" form disables it and shows the remaining seconds. Other status values are
     * ignored.
     */
    private void initSecondBt (){
        //监听计时器的状态和倒计时秒数
        CommonTimer.getInstance().getCurrentTimerState(new CommonTimer.ICommonTimer() {
            @Override
            public void callTimerResult(WeakHashMap<String, Object> result) {
                // The "type" value chooses which other key to read: "status" holds a String, and
                // "count" holds an int.
                String key = (String) result.get("type");
                if (key.equals("status")){//状态参数
                    String status = (String)result.get("status");
                    // "stop" is the only status that turns the label blue, gives it the resend
                    // text and makes it clickable.
                    if (status.equals("stop")){
                        secondBt.setText("重新发送短信验证码");
                        secondBt.setTextColor(getResources().getColor(R.color.font_blue));
                        secondBt.setEnabled(true);
                    }
                }else if (key.equals("count")){//秒数参数
                    // For example, a count of 42 shows "42s后可重新获取" in grey and keeps the label
                    // disabled.
                    int time = (int)result.get("count");
                    String text = String.valueOf(time);
                    secondBt.setText(text + "s后可重新获取");
                    secondBt.setTextColor(getResources().getColor(R.color.gray_text_desc));
                    secondBt.setEnabled(false);
                    Log.d("TAG", "callTimerResultabcd: " + "22222");
                }
            }
        });
    }
    //网络请求
    private void upLoadCode () {
        // Reads boxes one to six in order. Only upLoadCode calls this, from box six's watcher,
        // after box six has received a character.
        String code1 = numberOne.getText().toString();
        String code2 = numberTwo.getText().toString();
        String code3 = numberThree.getText().toString();
        String code4 = numberFour.getText().toString();
        String code5 = numberFive.getText().toString();
        String code6 = numberSixe.getText().toString();
        // The digits are joined in box order, so boxes holding 1, 2, 3, 4, 5, 6 give "123456".
        String upCode = code1 + code2 + code3 + code4 + code5 + code6;

        // The parameters are serialised straight to a JSON body, so the map keys become the JSON
        // field names the endpoint reads.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", phoneNumber);
        params.put("loginWay", "captcha_login");
        params.put("captcha", upCode);
        // The version is sent prefixed with "android-", for example "android-" followed by
        // whatever FileUtil.getAppVersionName returns.
        params.put("appVersion", "android-" + FileUtil.getAppVersionName(this));

        String END_SINGAL = JSONObject.toJSONString(params);

        // Posts the JSON as the raw body. Success, failure and error each have their own callback
        // below.
        RestClient.builder()
                .url("ownerApi/justAuthLogin")
                .raw(END_SINGAL)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A "code" of 0 means the login succeeded. Any other value is treated as a
                        // rejected code, and the "msg" field is shown.
                        int statusCode = JSON.parseObject(response).getInteger("code");
                        if (statusCode == 0){//发送成功
                            //保存登录信息
                            NewLoginManager.getInstance().loadCodeLogin(response);

                            //返回方法
                            Intent intent = new Intent();
                            intent.putExtra("ifDismiss",true);
                            // The result is set before finish() so the caller receives RESULT_OK
                            // with "ifDismiss" true. The countdown is also stopped because this
                            // screen is closing.
                            setResult(RESULT_OK,intent);
                            //关闭定时器
                            CommonTimer.getInstance().stopBackCount();
                            finish();

                        }else{//发送失败
                            // A rejected code shows the server message and clears all boxes, so
                            // the user can type a new code from box one.
                            String errMessage = JSON.parseObject(response).getString("msg");
                            //提示错误
                            MessageAlertManager.getInstance().showAMessage("failed", errMessage, 3f, PhoneVerifySecondActivity.this, sendTitle);
                            reloadVerify();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A request that failed without a server answer shows a fixed message and
                        // also resets the boxes.
                        MessageAlertManager.getInstance().showAMessage("failed", "请求失败！", 3f, PhoneVerifySecondActivity.this, sendTitle);
                        reloadVerify();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The error callback shows the message passed to it and then resets the
                        // boxes, like the other two failure paths.
                        MessageAlertManager.getInstance().showAMessage("failed", msg, 3f, PhoneVerifySecondActivity.this, sendTitle);
                        reloadVerify();
                    }
                })
                .build().post();
    }
    //测试的网络请求
    private void upLoadCodeForTest () {
        // Follows the same request and response handling as upLoadCode, but against the
        // testAuthLogin path. It sends the fixed captcha literal instead of the joined box text.
        String code1 = numberOne.getText().toString();
        String code2 = numberTwo.getText().toString();
        String code3 = numberThree.getText().toString();
        String code4 = numberFour.getText().toString();
        String code5 = numberFive.getText().toString();
        String code6 = numberSixe.getText().toString();

        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", phoneNumber);
        params.put("loginWay", "captcha_login");
        // The captcha field is a fixed literal here, so the typed digits do not affect this
        // request.
        params.put("captcha", "666666");
        params.put("appVersion", "android-" + FileUtil.getAppVersionName(this));

        String END_SINGAL = JSONObject.toJSONString(params);

        // On code 0 it stores the login, returns RESULT_OK and stops the timer, the same as
        // upLoadCode. On a non-zero code it shows the message and resets the boxes.
        RestClient.builder()
                .url("ownerApi/testAuthLogin")
                .raw(END_SINGAL)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int statusCode = JSON.parseObject(response).getInteger("code");
                        if (statusCode == 0){//发送成功
                            //保存登录信息
                            NewLoginManager.getInstance().loadCodeLogin(response);

                            //返回方法
                            Intent intent = new Intent();
                            intent.putExtra("ifDismiss",true);
                            setResult(RESULT_OK,intent);
                            //关闭定时器
                            CommonTimer.getInstance().stopBackCount();
                            finish();

                        }else{//发送失败
                            String errMessage = JSON.parseObject(response).getString("msg");
                            //提示错误
                            MessageAlertManager.getInstance().showAMessage("failed", errMessage, 3f, PhoneVerifySecondActivity.this, sendTitle);
                            reloadVerify();
                        }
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
                .build().post();
    }
    //重置6个验证码格子的状态
    private void reloadVerify() {
        // Focusability and underlines are reset first. Clearing boxes one to six in order then
        // keeps box six filled until last, so boxes two to five do not move focus when they empty.
        // When box six empties, its watcher asks box five for focus, which fails because box five
        // is no longer focusable. The final line puts focus on box one.
        openCanUse(1);
        setLineColor(1);
        numberOne.setText("");
        numberTwo.setText("");
        numberThree.setText("");
        numberFour.setText("");
        numberFive.setText("");
        numberSixe.setText("");
        numberOne.requestFocus();
    }
    //再次获取验证码的请求
    private void getYZcode(){
        // Asks the server to send a new SMS code of type "AUTH" to phoneNumber. Only a response
        // with "code" 0 restarts the timer, and the timer's callbacks then disable the label
        // again. Other responses show the server message as "info". Failure and error callbacks
        // only log, so the label keeps its enabled state.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("mobile", phoneNumber);
        params.put("smsType", "AUTH");

        String END_SINGAL = JSONObject.toJSONString(params);

        RestClient.builder()
                .url("ownerApi/smVerify/getSmsVerify")
                .raw(END_SINGAL)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int statusCode = JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "onSuccess: " + "qxs" + "aigkaem" + response);
                        // Restarting the timer here is what moves the label back into its
                        // countdown state, through the listener registered in initSecondBt.
                        if (statusCode == 0){//发送成功
                            //启动计时器
                            CommonTimer.getInstance().startTimer(PhoneVerifySecondActivity.this);
                            //提示成功
                            MessageAlertManager.getInstance().showAMessage("success", "发送成功！", 3f, PhoneVerifySecondActivity.this, sendTitle);
                        }else{//发送失败
                            // A non-zero code shows the server's "msg" text and does not touch the
                            // timer.
                            String errMessage = JSON.parseObject(response).getString("msg");
                            //提示错误
                            MessageAlertManager.getInstance().showAMessage("info", errMessage, 3f, PhoneVerifySecondActivity.this, sendTitle);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A request with no server answer is only logged, and the user sees no
                        // message.
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The error callback only logs the message together with the code.
                        Log.d("TAG", msg + code + "这是Error信息");
                    }
                })
                .build().post();
    }
    /**
     * Starts the countdown each time the activity starts, including when it comes back after being
     * stopped. initSecondBt has already registered its listener in onCreate by then.
     */
    @Override
    protected void onStart() {

        super.onStart();
        //计时器开始计时
        CommonTimer.getInstance().startBackCount();

    }
}
