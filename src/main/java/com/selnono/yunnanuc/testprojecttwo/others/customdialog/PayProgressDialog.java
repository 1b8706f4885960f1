/*
 * Shows a small dialog that asks the backend whether the order number passed in has been paid, and
 * reports the answer to a listener. onCreate sizes the window and sends the first GET at once. If
 * the reply says the order is paid, the dialog reports "0" and closes. If the first reply says it
 * is not paid, a 3-second timer sends one more request, and a second unpaid reply reports "-1".
 * Dismissing the dialog cancels any pending timer, and the listener must be set before the first
 * reply arrives.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.WeakHashMap;

/**
 * 检测支付结果对话框
 */
public class PayProgressDialog extends Dialog {
    /**
     * Only the (Context, String) constructor sets this, and onCreate reads it to size the window.
     */
    private Context context = null;
    /**
     * Holds the pending retry; the dismiss listener cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Sent as outTradeNo; PayViewDialog passes the trade number from its order response here.
     */
    private String billNumber = "";
    private IonTestPayResultListener payListener;
    /**
     * True until the first unpaid reply, which allows exactly one retry: unpaid then timer, unpaid
     * again then "-1".
     */
    private boolean ifFirst = true;

    public PayProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayProgressDialog(Context context, String dataAry) {
        super(context);
        this.context = context;
        this.billNumber = dataAry;
    }

    protected PayProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payprogress);
        this.setCanceledOnTouchOutside(false);
        //dialog样式
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // Example: a 1080 px screen gives a window 432 px wide and 382 px high.
        layoutparams.width = (int) (screenWidth * 0.4);
        layoutparams.height = layoutparams.width - 50;
        getWindow().setAttributes(layoutparams);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        // Polling starts when the dialog is created, so setTrueResultListener has to be called
        // before show().
        getRealResult();

        // Stops a scheduled retry so no request or callback fires after the dialog is gone.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
    }

    //3秒再次请求
    private void openTimeCount() {
        // A 3000 ms total with 1000 ms ticks; the ticks do nothing, and only onFinish sends the
        // next request.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                getRealResult();
            }
        };
        countDownTimer.start();

    }

    private void getRealResult() {
        // The order number is sent as a request parameter of a GET to the paySuccess endpoint.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("outTradeNo", billNumber);
        String streamData = JSONObject.toJSONString(params);
        Log.d("TAG", "getRealResult: woquweklsjagho11111" + billNumber);
        RestClient.builder()
                .url("ownerApi/chargePay/paySuccess")
                .params(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply is read only when success is true; otherwise nothing happens
                        // and the dialog stays open.
                        boolean isSuccess = JSON.parseObject(response).getBoolean("success");
                        Log.d("TAG", "getRealResult: woquweklsjagho22222" + response);
                        if (isSuccess) {
                            Log.d("TAGfee_wxPayOrder", response);
                            // data.isPay decides the outcome: true reports "0" to the listener and
                            // closes the dialog.
                            boolean isPay = JSON.parseObject(response).getJSONObject("data").getBoolean("isPay");
                            if (isPay) {
                                payListener.onResult("0");
                                dismiss();
                            } else {
                                // The first unpaid reply schedules the single retry; a later one
                                // reports "-1" and closes.
                                if (ifFirst) {
                                    openTimeCount();
                                } else {
                                    payListener.onResult("-1");
                                    dismiss();
                                }
                                ifFirst = false;
                            }
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failures and errors are only logged, so no result is reported and the
                        // dialog stays open.
                        Log.d("TAG", "getRealResult: woquweklsjagho33333");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", "getRealResult: woquweklsjagho44444");
                    }
                })
                .build()
                .get();
    }

    //支付结果回调
    public interface IonTestPayResultListener {
        void onResult(String result);
    }

    /**
     * Returns this so the caller can chain show(), as serviceWindow in PayViewDialog does.
     */
    public PayProgressDialog setTrueResultListener(final IonTestPayResultListener listener) {
        this.payListener = listener;
        return this;
    }

}
