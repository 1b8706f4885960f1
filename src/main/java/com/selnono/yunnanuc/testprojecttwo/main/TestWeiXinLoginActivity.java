/*
 * Reads the "billInfo" extra from the launching intent when created and sends the clicks of three
 * buttons to one handler. One button turns the "data" object of that JSON into a WeChat pay
 * request and sends it through the shared IWXAPI instance. Another asks for WeChat login with
 * user-info scope, but only if the WeChat app is installed. The third loads every stored
 * UserProfile and shows the first one's sign data.
 */
package com.selnono.yunnanuc.testprojecttwo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class TestWeiXinLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private IWXAPI api;

    private TextView wxBt;
    private TextView signinBt;
    private TextView databaseBt;
    private String billResponse;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_wei_xin_login);
        // The api is created here, before any click can reach sendMessageToWX or testSignIn, which
        // both call it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        wxBt = findViewById(R.id.wx_msg_bt);
        signinBt = findViewById(R.id.wx_msg_signbt);
        databaseBt = findViewById(R.id.database_test);
        wxBt.setOnClickListener(this);
        signinBt.setOnClickListener(this);
        databaseBt.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Read only once; sendMessageToWX parses it again on each tap, so the pay button needs a
        // "billInfo" string holding JSON with a "data" object.
        billResponse = bundle.getString("billInfo");
    }

    //发送微信支付
    private void sendMessageToWX() {
        //data数据
        JSONObject jsonObject = JSON.parseObject(billResponse).getJSONObject("data");
        // Each request field is copied from the JSON key of the same name, except that "package"
        // goes into packageValue because package is a reserved word in Java.
        String partnerid = jsonObject.getString("partnerid");
        String prepayid = jsonObject.getString("prepayid");
        String packageValue = jsonObject.getString("package");
        String noncestr = jsonObject.getString("noncestr");
        String timestamp = jsonObject.getString("timestamp");
        String sign = jsonObject.getString("sign");
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * Only messages whose what is SDK_PAY_FLAG are acted on: obj's text is shown as a toast and
     * logged, so obj must be non-null; SDK_AUTH_FLAG and any other value fall to default and are
     * ignored.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Toast.makeText(TestWeiXinLoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    Log.d("aliPayResult", msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };


    private void testSignIn() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The state value is sent with the request and comes back in the login response, so
            // the response can be matched to this request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_msg_bt:
                sendMessageToWX();
                break;
            case R.id.wx_msg_signbt:
                testSignIn();
                break;
            case R.id.database_test:
                List<UserProfile> userProfiles = DatabaseManager.getInstance().getDao().loadAll();
                // An empty table shows nothing; otherwise the whole list is logged and only
                // element 0's sign data is shown.
                if (userProfiles.size() > 0) {
                    Log.d("agc", String.valueOf(userProfiles));
                    Toast.makeText(this, userProfiles.get(0).getSignDataStr(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
