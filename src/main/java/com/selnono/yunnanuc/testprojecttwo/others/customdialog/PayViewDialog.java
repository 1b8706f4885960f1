/*
 * Shows a bottom-sheet dialog where the user picks one of two payment channels, which the code
 * wires to the Alipay SDK and the WeChat Pay SDK, for either a bill or a repair order. The
 * constructor builds the order request body from the caller's map, formats the total and reads the
 * allowed pay types. Tapping a row records the choice, and the pay button posts the body to that
 * channel's order endpoint and hands the reply to the SDK. The Alipay result returns through a
 * background PayTask and mHandler, and the WeChat result through a broadcast registered in
 * onCreate and unregistered on dismiss. Both paths go through dealwithPayResult, where "0" opens
 * PayProgressDialog to confirm the payment with the server, and only a confirmed payment reaches
 * the caller's IonPayViewListener.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式dialog
 */
public class PayViewDialog extends Dialog implements View.OnClickListener {
    /**
     * Only the three-argument constructor sets context and currentActivity, and onCreate, the
     * toasts and receiver registration all use them.
     */
    private Context context = null;
    private Activity currentActivity = null;
    private RelativeLayout btOne,btTwo;
    private TextView cancelBt,coverBtOne,coverBtTwo,moneyLabel;
    private ImageView circyleOne,circyleTwo,closebtnew;
    private BroadcastReceiver wxPayReceiver = null;
    private TextView newPayBt;
    private IonPayViewListener payViewListener;
    /**
     * Code 0 enables the first row (Alipay) and code 1 the second (WeChat); if the caller sends no
     * payTypes, both are enabled.
     */
    private List<Integer> payTypeAry = new ArrayList<>();
    private String billId[];
    /**
     * "0" means nothing is chosen, "1" means the first row and "2" the second; the pay button
     * dispatches on this value.
     */
    private String newSelectedStatus = "0";
    private String totalAmount = "¥0.00";
    /**
     * The JSON body posted unchanged to both the aliPayOrder and wxPayOrder endpoints.
     */
    private Map<String, Object> gainBillData;
    /**
     * Filled from the order response's outTradeNo and passed to PayProgressDialog for server-side
     * confirmation.
     */
    private String currentOutTradeNo = "";
    /**
     * Set only on the bill path and returned to the caller in the success map.
     */
    private String historyUrl = "";

    public PayViewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Expects either a "data" map plus "historyUrl" (bill) or an "outTradeNo" list (repair),
     * together with "totalAmount" and optional "payTypes"; currentAty is later used to register
     * the WeChat result receiver.
     */
    public PayViewDialog(Context context,Map<String,Object> dataAry,Activity currentAty) {
        super(context);
        this.context = context;
        if (dataAry.get("data") != null) {
            //bill页面
            gainBillData = (Map<String, Object>) dataAry.get("data");
            historyUrl = (String) dataAry.get("historyUrl");
        } else {
            //repair页面
            List<String> billAry = (List<String>) dataAry.get("outTradeNo");
            // Only the first trade number is used, so the list must hold at least one element or
            // get(0) throws.
            String outTradeNo = billAry.get(0);
            //支付接口请求参数
            HashMap<String, Object> params = new HashMap<>();
            params.put("outTradeNo", outTradeNo);
            params.put("type", "payForRepair");
            // On the repair path, the request body is just the trade number and the type
            // "payForRepair".
            gainBillData = params;
        }

        Log.d("TAG", "PayViewDialog:owjiut " + gainBillData.toString());

        // Going through String.valueOf lets a Number or a numeric string both parse; for example
        // 12.5 becomes "¥12.50".
        double totalAt = Double.valueOf(String.valueOf(dataAry.get("totalAmount")));
        totalAmount = "¥" + String.format("%.2f",totalAt);

        if (dataAry.get("payTypes") != null) {
            payTypeAry = (List<Integer>) dataAry.get("payTypes");
        } else {
            payTypeAry.add(0);
            payTypeAry.add(1);
        }
        currentActivity = currentAty;
        Log.d("TAG", "PayViewDialog: sdaouegj"+dataAry.toString());
    }

    protected PayViewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payview);
        //dialog样式
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // The sheet is full-width and 400 dp tall, and setGravity pins it to the bottom of the
        // screen.
        layoutparams.width = screenWidth;
        layoutparams.height = ScreenUtil.getPxByDp(400, context);
        getWindow().setAttributes(layoutparams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.pay_dialog);
        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;
        btOne = findViewById(R.id.pay_btone);
        btTwo = findViewById(R.id.pay_bttwo);
        cancelBt = findViewById(R.id.pay_cancel);
        coverBtOne = findViewById(R.id.cover_one);
        coverBtTwo = findViewById(R.id.cover_two);
        circyleOne = findViewById(R.id.circyle_one);
        circyleTwo = findViewById(R.id.circyle_two);
        newPayBt = findViewById(R.id.new_pay_bt);
        closebtnew = findViewById(R.id.close_bt_forsuccess);
        moneyLabel = findViewById(R.id.money_label);
        moneyLabel.setText(totalAmount);
        newPayBt.setOnClickListener(this);
        btOne.setOnClickListener(this);
        btTwo.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        coverBtOne.setOnClickListener(this);
        coverBtTwo.setOnClickListener(this);
        closebtnew.setOnClickListener(this);
        // Registers the WeChat result receiver each time the dialog is created; the dismiss
        // listener below removes it.
        receiverWxPayResult();
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                cancelReceiver();
            }
        });

        // This runs after findViewById because it changes the visibility of the cover views.
        whichTypeToSupport();
    }

    //取消支付接收广播
    private void cancelReceiver() {
        // The null check skips unregistering when onCreate never ran and so no receiver was
        // registered.
        if (wxPayReceiver != null) {
            currentActivity.unregisterReceiver(wxPayReceiver);
        }
    }

    //处理支付类型
    private void whichTypeToSupport() {
        // A missing type makes its cover visible, and clicks on the covers go to noSupportTip
        // instead of selecting a row.
        if (!payTypeAry.contains(0)) {
            coverBtOne.setVisibility(View.VISIBLE);
        } else {
            coverBtOne.setVisibility(View.INVISIBLE);
        }
        if (!payTypeAry.contains(1)) {
            coverBtTwo.setVisibility(View.VISIBLE);
        } else {
            coverBtTwo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btone:
                testAnimate(btOne);
                newSelectedStatus = "1";
                newPayStatus();
                break;
            case R.id.pay_bttwo:
                testAnimate(btTwo);
                newSelectedStatus = "2";
                newPayStatus();
                break;
            case R.id.pay_cancel:
                dismiss();
                break;
            case R.id.close_bt_forsuccess:
                dismiss();
                break;
            case R.id.new_pay_bt:
                testAnimate(newPayBt);
                // Pressing pay with nothing chosen only shows a toast; otherwise it starts the
                // chosen channel's order request.
                if (newSelectedStatus.equals("0")) {
                    ToastSelfUtil.toastShortMessage(context, "请选择一种支付方式！");
                } else if (newSelectedStatus.equals("1")) {
                    Alipay();
                } else if (newSelectedStatus.equals("2")) {
                    WXpay();
                }
                break;
            case R.id.cover_one:
                noSupportTip();
                break;
            case R.id.cover_two:
                noSupportTip();
                break;
            default:
                break;
        }
    }

    //支付按钮状态
    private void newPayStatus() {
        // onClick always sets "1" or "2" before calling this, so the "0" branch does not run from
        // there; a choice also switches the pay button to its active background.
        if (newSelectedStatus.equals("0")) {
            circyleOne.setImageResource(R.mipmap.newpay_empty_select);
            circyleTwo.setImageResource(R.mipmap.newpay_empty_select);
        } else if (newSelectedStatus.equals("1")) {
            circyleOne.setImageResource(R.mipmap.pay_new_selected);
            circyleTwo.setImageResource(R.mipmap.newpay_empty_select);
            newPayBt.setBackground(ContextCompat.getDrawable(context,R.drawable.pay_success_bt));
        } else if (newSelectedStatus.equals("2")) {
            circyleOne.setImageResource(R.mipmap.newpay_empty_select);
            circyleTwo.setImageResource(R.mipmap.pay_new_selected);
            newPayBt.setBackground(ContextCompat.getDrawable(context,R.drawable.pay_success_bt));
        }
    }

    private void noSupportTip() {
        ToastSelfUtil.toastShortMessage(context, "请使用其他支付方式！");
    }

    //---------------------------------------支付宝&微信支付begin---------------------------------------------------------------------------
    //微信支付
    private void WXpay() {
        // On success the reply is handed to gotoWeixinPay and its outTradeNo is kept; failures and
        // errors only show a toast.
        String streamData = JSONObject.toJSONString(gainBillData);
        Log.d("TAG", streamData + "xiugaihou de");

        RestClient.builder()
                .url("ownerApi/chargePay/wxPayOrder")
                .raw(streamData)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        boolean isSuccess = JSON.parseObject(response).getBoolean("success");
                        if (isSuccess) {
                            Log.d("TAGfee_wxPayOrder", response);
                            gotoWeixinPay(response);
                            // The same data object holds both the WeChat request fields and the
                            // outTradeNo that is later confirmed.
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            currentOutTradeNo = data.getString("outTradeNo");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        ToastSelfUtil.toastShortMessage(context, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", "onError: sdgaui");
                        ToastSelfUtil.toastShortMessage(context, "请求失败！");
                    }
                })
                .build()
                .post();

    }

    //支付宝支付
    private void Alipay() {
        String streamData = JSONObject.toJSONString(gainBillData);
        Log.d("TAG", streamData + "xiugaihou de");

        RestClient.builder()
                .url("ownerApi/chargePay/aliPayOrder")
                .raw(streamData)
                .success(new ISuccess() {
                    public void onSuccess(String response) {
                        boolean isSuccess = JSON.parseObject(response).getBoolean("success");
                        if (isSuccess) {
                            Log.d("TAGfee_wxPayOrder", response);
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            // orderInfo is the signed order string that the server returns for the
                            // Alipay SDK.
                            String priceOrderInfo = data.getString("orderInfo");
                            gotoAliPay(priceOrderInfo);
                            currentOutTradeNo = data.getString("outTradeNo");
                        }
                    }
                })
                .failure(new IFailure() {
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        ToastSelfUtil.toastShortMessage(context, "请求失败！");
                    }
                })
                .error(new IError() {
                    public void onError(int code, String msg) {
                        Log.d("TAG", "onError: " + code + " " + msg);
                        ToastSelfUtil.toastShortMessage(context, "请求失败！");
                    }
                })
                .build()
                .post();
    }

    //支付宝支付
    private void gotoAliPay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread, and its result map
        // is sent to mHandler to be handled on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(currentActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The message what value that mHandler uses to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus "9000" goes to "0" and "6001" to "-2", and any other status
                    // goes to "-1", which matches the codes the WeChat receiver uses.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dealwithPayResult("0");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        dealwithPayResult("-2");
                    } else {
                        dealwithPayResult("-1");
                    }
                    Log.d("aliPayResult", msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };
    //支付宝支付end

    //微信支付,直接跳微信客户端
    private void gotoWeixinPay(String response) {
        //调用微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",true);
        // Copies the order reply's data fields one to one into the PayReq that the WeChat client
        // needs.
        JSONObject data = JSON.parseObject(response).getJSONObject("data");
        String partnerId = data.getString("partnerid");
        String prepayId = data.getString("prepayid");
        String wxPackage = data.getString("package");
        String nonceStr = data.getString("noncestr");
        String timeStamp = data.getString("timestamp");
        String sign = data.getString("sign");

        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = wxPackage;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // sendReq hands off to the WeChat client, and the outcome comes back later as a broadcast
        // to wxPayReceiver.
        api.sendReq(request);
    }

    //接收微信支付结果广播
    private void receiverWxPayResult() {
        wxPayReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the values "0", "-1" and "-2" of the "result" extra are acted on; any other
                // value is ignored.
                String result = intent.getStringExtra("result");
                if ("0".equals(result)) {
                    dealwithPayResult("0");
                } else if ("-1".equals(result)) {
                    dealwithPayResult("-1");
                } else if ("-2".equals(result)) {
                    dealwithPayResult("-2");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selnono.yunnanuc.WXPAY_RESULT");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        currentActivity.registerReceiver(wxPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    //处理支付结果
    private void dealwithPayResult(String status) {

        // "0" starts server confirmation, "-1" does nothing so the sheet stays open for another
        // try, and "-2" shows a cancel toast and closes.
        switch (status) {
            case "0":
                serviceWindow();
                break;
            case "-1":
                break;
            case "-2":
                Toast.makeText(currentActivity,"支付取消",Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void serviceWindow() {
        // Uses the trade number from the latest order response, not the one in gainBillData.
        PayProgressDialog progressDialog = new PayProgressDialog(getContext(), currentOutTradeNo);
        // Returning true consumes every key event, including back, so the progress dialog closes
        // only through its own result handling.
        progressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        progressDialog.setTrueResultListener(new PayProgressDialog.IonTestPayResultListener() {
            @Override
            public void onResult(String result) {
                // Only a server-confirmed "0" builds the success map for payViewListener, which
                // must have been set through setPayResultListener; any other result shows a
                // failure toast, and both cases close this sheet.
                if (result.equals("0")) {
                    //支付成功回调
                    HashMap<String, Object> backData = new HashMap<>();
                    backData.put("isPay", "0");
                    backData.put("historyUrl", historyUrl);
                    backData.put("currentOutTradeNo",currentOutTradeNo);
                    payViewListener.onResult(backData);
                    dismiss();
                } else {
                    Toast.makeText(currentActivity,"支付失败！",Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        }).show();
    }

    //支付结果回调
    public interface IonPayViewListener {
        void onResult(Map<String, Object> result);
    }

    /**
     * Returns this so setting the listener can be chained with show().
     */
    public PayViewDialog setPayResultListener(final IonPayViewListener listener) {
        this.payViewListener = listener;
        return this;
    }


    //按钮动画
    private void testAnimate(View v) {
        // Plays the zoomin animation on the tapped view as click feedback.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        v.setAnimation(anim);
        v.startAnimation(anim);
    }
    //---------------------------------------支付宝&微信支付end-----------------------------------------------------------
}
