/*
 * Receives WeChat SDK callbacks for login authorization and relays the outcome to the app as a
 * broadcast. onCreate hands the launching intent to the SDK, which calls onResp. onResp keeps only
 * SendAuth responses, stores the auth code in the static code field, then sends the WXLOG_RESULT
 * action with result and code extras before finishing. When the stored ifWxShareSDK preference is
 * "yes", onCreate also finishes the activity right after handling the intent.
 */
package com.selnono.yunnanuc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler{
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    /**
     * Static, so the last auth code stays readable from other classes after this activity
     * finishes.
     */
    public static String code="";

    public static BaseResp resp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);

        // getValue yields "" for a missing key, so equals is never called on null.
        if (SpUtils.getValue("ifWxShareSDK").equals("yes")){
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat hands share replies (SendMessageToWX.Resp) to this activity too: only an auth reply is reported.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        String result = "";
        Intent intent = new Intent();
        // Error codes other than these three leave result as "", while the code field is still
        // broadcast.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                //用户同意
               code = ((SendAuth.Resp) resp).code;

               Log.d("TAG", "onReceivesdagsdg555: " );
                result = "success";


                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "canceled";
                Log.d("TAG", "onReceivesdagsdg777: " );
                //用户取消
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                result = "refused";
                Log.d("TAG", "onReceivesdagsdg666: " );
                break;
        }

        intent.setAction("com.selnono.yunnanuc.WXLOG_RESULT");
        // Restricting the broadcast to this package keeps it inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra("result", result);
        intent.putExtra("code",code);
        sendBroadcast(intent);
        finish();
    }
}
