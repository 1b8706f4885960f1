/*
 * Receives WeChat SDK callbacks after a payment request and broadcasts the outcome within this
 * app. onCreate passes the launching intent to the SDK, which calls onResp. Responses of type 5
 * produce a WXPAY_RESULT broadcast whose result extra is the error code as text. Every response
 * finishes the activity.
 */
package com.selnono.yunnanuc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 5) {
			String result = "";
			// Only codes 0, -1 and -2 are mapped; any other code is sent as an empty result, e.g.
			// errCode -3 gives "".
			switch (resp.errCode) {
				case 0:
					result = "0";
					break;
				case -1:
					result = "-1";
					break;
				case -2:
					result = "-2";
					break;
			}
			Intent intent = new Intent();
			intent.setAction("com.selnono.yunnanuc.WXPAY_RESULT");
			intent.setPackage(getPackageName());
			intent.putExtra("result", result);
			sendBroadcast(intent);
		}
		finish();
	}
}
