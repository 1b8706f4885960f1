/*
 * Shows a bottom payment sheet where the user picks one of two payment channels for a bill. It
 * then places an order on the server and passes the returned data to the Alipay or WeChat SDK. The
 * bill map given to the constructor supplies the amount, the enabled channel codes and the trade
 * number list. newSelectedStatus carries the user's choice from the option rows to the pay button.
 * Alipay results come back through mHandler and WeChat results through a broadcast receiver; both
 * end in dealwithPayResult. A success opens a PayProgressDialog, whose verdict goes to the
 * IonPayViewListener set through setPayResultListener.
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

public class PayViewTwoDialog extends Dialog implements View.OnClickListener {

    private Context context = null;

    private String[] billId;

    private RelativeLayout btOne, btTwo;
    private TextView cancelBt;

    private TextView coverBtOne,coverBtTwo;

    /**
     * Bill data from the caller. The constructor reads "totalAmount" from it, and every order
     * request reads the first element of its "outTradeNo" list, so that key must hold a non-empty
     * List.
     */
    private Map<String, Object> billDic;

    private IonPayViewListener payViewListener;

    private Activity currentActivity = null;

    private BroadcastReceiver wxPayReceiver = null;

    private ImageView circyleOne,circyleTwo;

    /**
     * Channel codes the bill allows: 0 enables the first row (Alipay) and 1 enables the second row
     * (WeChat). When the bill has no "payTypes", both are allowed.
     */
    private List<Integer> payTypeAry = new ArrayList<>();

    /**
     * "0" means nothing is chosen yet, "1" means the first row and Alipay, and "2" means the
     * second row and WeChat. Row clicks set it and the pay button reads it.
     */
    private String newSelectedStatus = "0";

    private ImageView closebtnew;

    /**
     * currentOutTradeNo is the trade number the server returned for the latest order. It is passed
     * to PayProgressDialog and put into the result map.
     */
    private String totalAmount = "¥0.00", currentOutTradeNo = "";

    private String historyUrl = "";

    private TextView moneyLabel, newPayBt;

    /**
     * The Message.what tag that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * This constructor leaves context, billDic and currentActivity null, yet onCreate uses context
     * for sizing and currentActivity to register the receiver.
     */
    public PayViewTwoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * currentActivity is the object the receiver registers with and the one PayTask runs against,
     * so it has to stay alive while the sheet is shown.
     */
    public PayViewTwoDialog(Context context, Map<String, Object> dto, Activity currentActivity){
        super(context);
        this.context = context;
        this.billDic = dto;
        // The amount is parsed from its string form and formatted to two decimals, so 12.5 becomes
        // "¥12.50". A missing or non-numeric value throws here, during construction.
        this.totalAmount = "¥" + String.format("%.2f", Double.valueOf(Double.valueOf(String.valueOf(dto.get("totalAmount")))));

        if (dto.get("payTypes") != null) {
            // An explicit "payTypes" list replaces the default list rather than adding to it, and
            // the caller's list object itself is kept, not a copy.
            this.payTypeAry = (List<Integer>) dto.get("payTypes");
        } else {
            this.payTypeAry.add(0);
            this.payTypeAry.add(1);
        }

        this.currentActivity = currentActivity;
        Log.d("TAG", "PayViewDialog: sdaouegj" + dto.toString());
    }

    protected PayViewTwoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Sizes the window to the full screen width and 400dp high, anchored to the bottom, then
     * connects every clickable view to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payview);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = screenWidth;
        layoutParams.height = ScreenUtil.getPxByDp(400, context);
        getWindow().setAttributes(layoutParams);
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

        receiverWxPayResult();

        // Unregistering on dismiss pairs with the registration just above; without it, the host
        // activity would keep holding a receiver that points at this dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelReceiver();
            }
        });

        // This must run after the views are looked up, because it changes the visibility of the
        // cover views.
        whichTypeToSupport();
    }

    /**
     * Hides the cover of each row whose channel code is in payTypeAry. A cover left visible is
     * clickable, and its click only shows the "use another method" tip.
     */
    private void whichTypeToSupport(){
        if (payTypeAry.contains(0) ){
            coverBtOne.setVisibility(View.INVISIBLE);
        }else{
            coverBtOne.setVisibility(View.VISIBLE);
        }

        if (payTypeAry.contains(1) ){
            coverBtTwo.setVisibility(View.INVISIBLE);
        }else {
            coverBtTwo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Row taps only record the choice and refresh the selection images. Nothing is ordered until
     * the pay button is pressed, and then the action depends on newSelectedStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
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

            case R.id.cover_one:
                noSupportTip();
                break;

            case R.id.cover_two:
                noSupportTip();
                break;

            case R.id.new_pay_bt:
                testAnimate(newPayBt);
                Log.d("TAG", "onClick: w2ouslahksjdg///" + newSelectedStatus);
                // With "0" (no row chosen yet), the pay button only shows a toast.
                if (newSelectedStatus.equals("0")){
                    ToastSelfUtil.toastShortMessage(context, "请选择一种支付方式！");
                }else if (newSelectedStatus.equals("1")){
                    Alipay();
                }else if (newSelectedStatus.equals("2")){
                    WXpay();
                }
                break;

            case R.id.close_bt_forsuccess:
                dismiss();
                break;
        }
    }

    //切换支付方式视图
    private void newPayStatus(){
        if (newSelectedStatus.equals("0")){
            circyleOne.setImageResource(R.mipmap.newpay_empty_select);
            circyleTwo.setImageResource(R.mipmap.newpay_empty_select);
        }else if (newSelectedStatus.equals("1")){
            //支付宝选中
            circyleOne.setImageResource(R.mipmap.pay_new_selected);
            circyleTwo.setImageResource(R.mipmap.newpay_empty_select);
            newPayBt.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_success_bt));
        }else if (newSelectedStatus.equals("2")){
            circyleOne.setImageResource(R.mipmap.newpay_empty_select);
            circyleTwo.setImageResource(R.mipmap.pay_new_selected);
            newPayBt.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_success_bt));
        }
    }

    private void noSupportTip() {

        ToastSelfUtil.toastShortMessage(context,"请使用其他支付方式！");
    }

    /**
     * Posts the first trade number with payWay "wx" to the order endpoint. If the response's
     * "success" is true, the response goes to gotoWeixinPay and its data.outTradeNo is stored for
     * verification later. If "success" is false, nothing happens; transport failures and error
     * codes show a toast.
     */
    private void WXpay(){
        Log.d("TAG", "WXpay: weouasjdhiuahsdf///000");
        Map<String,Object> map = new HashMap();
        // Only the first element of the bill's "outTradeNo" list is ordered; the cast requires
        // that value to be a List.
        map.put("outTradeNo", ((List) billDic.get("outTradeNo")).get(0));
        map.put("payWay","wx");
        String params = JSONObject.toJSONString(map);
        Log.d("TAG", "WXpay: weouasjdhiuahsdf///111" + map);
        RestClient.builder()
                .url("ownerApi/chargePark/appOrder")
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final boolean success = JSON.parseObject(response).getBoolean("success");
                        Log.d("TAG", "WXpay: weouasjdhiuahsdf///222" + response);
                        if(success){
                            Log.d("TAGfee_wxPayOrder", response);
                            gotoWeixinPay(response);

                            JSONObject dataDic = JSON.parseObject(response).getJSONObject("data");

                            currentOutTradeNo = dataDic.getString("outTradeNo");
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

    /**
     * Sends the same order request with payWay "ali". The trade number is stored before the signed
     * "orderInfo" string is passed to the Alipay SDK, so it is already set when the result comes
     * back.
     */
    private void Alipay(){
        Map<String,Object> map = new HashMap();
        map.put("outTradeNo", ((List) billDic.get("outTradeNo")).get(0));
        map.put("payWay","ali");
        String params = JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/chargePark/appOrder")
                .raw(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final boolean success = JSON.parseObject(response).getBoolean("success");
                        if(success){
                            JSONObject dataDic = JSON.parseObject(response).getJSONObject("data");
                            currentOutTradeNo = dataDic.getString("outTradeNo");
                            gotoAliPay(dataDic.getString("orderInfo"));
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

    /**
     * payV2 blocks until the user finishes inside the SDK, so it runs on a new thread. The result
     * map returns to the handler's thread through mHandler, tagged SDK_PAY_FLAG.
     */
    private void gotoAliPay(final String orderInfo){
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

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a PayReq from the order response's "data" fields: partnerid, prepayid, package,
     * noncestr, timestamp and sign. It then hands the request to the WeChat SDK. No result comes
     * back here; the outcome is handled by the receiver set up in receiverWxPayResult.
     */
    private void gotoWeixinPay(String resultString) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        JSONObject root = JSON.parseObject(resultString);
        JSONObject dataObj = root.getJSONObject("data");
        String partnerid = dataObj.getString("partnerid");
        String prepayid = dataObj.getString("prepayid");
        String packageStr = dataObj.getString("package");
        String noncestr = dataObj.getString("noncestr");
        String timestamp = dataObj.getString("timestamp");
        String sign = dataObj.getString("sign");

        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";  // 微信开放平台审核通过的应用APPID
        req.partnerId = partnerid;        // 商户ID,
        req.prepayId = prepayid;          // 预支付订单
        req.nonceStr = noncestr; // 随机编码
        req.timeStamp = timestamp;        // 时间戳
        req.packageValue = packageStr;    // 商家根据财付通文档填写的数据和签名
        req.sign = sign;           //签名
        api.sendReq(req);
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so Alipay results posted from
     * the pay thread are handled there. Status "9000" maps to code "0", "6001" (cancel) maps to
     * "-2", and anything else maps to "-1". These are the same codes the WeChat receiver passes
     * on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        dealwithPayResult("0");
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        // 该笔订单取消了支付，
                        dealwithPayResult("-2");
                    } else {
                        // 该支付失败，
                        dealwithPayResult("-1");

                    }

                    Log.d("aliPayResult", msg.obj.toString());

                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Registers a receiver on the host activity for the WXPAY_RESULT action. RECEIVER_NOT_EXPORTED
     * limits delivery to broadcasts from this app. The "result" extra is forwarded only when it is
     * "0", "-1" or "-2".
     */
    private void receiverWxPayResult() {
        wxPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String resultString = intent.getStringExtra("result");
                if (resultString.equals("0")){
                    dealwithPayResult("0");
                }else if (resultString.equals("-1")){
                    dealwithPayResult("-1");
                }else if (resultString.equals("-2")){
                    dealwithPayResult("-2");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.selnono.yunnanuc.WXPAY_RESULT");
        currentActivity.registerReceiver(wxPayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * "0" opens the verification dialog. "-2" shows a cancel toast and closes the sheet. "-1" and
     * any other code leave the sheet open with the current selection.
     */
    private void dealwithPayResult(String code) {
        switch (code) {
            case "0":
                serviceWindow();
                break;
            case "-1":
                break;
            case "-2":
                Toast.makeText(currentActivity, "支付取消", Toast.LENGTH_SHORT).show();
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Opens a PayProgressDialog for currentOutTradeNo, and its key listener consumes every key, so
     * Back cannot close it. On "0", the listener receives isPay, historyUrl and currentOutTradeNo,
     * and the sheet closes. Any other value shows a failure toast and closes the sheet.
     * setPayResultListener must be called before a payment can succeed.
     */
    private void serviceWindow(){
        PayProgressDialog payProgressDialog = new PayProgressDialog(getContext(), currentOutTradeNo);
        payProgressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        payProgressDialog.setTrueResultListener(new PayProgressDialog.IonTestPayResultListener() {
            @Override
            public void onResult(String isPay) {
                if (isPay.equals("0")) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("isPay", "0");
                    map.put("historyUrl", historyUrl);
                    map.put("currentOutTradeNo", currentOutTradeNo);
                    payViewListener.onResult(map);
                    dismiss();
                } else {
                    Toast.makeText(currentActivity, "支付失败！", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        }).show();
    }

    private void cancelReceiver(){
        if (wxPayReceiver != null){
            currentActivity.unregisterReceiver(wxPayReceiver);
        }
    }

    /**
     * Returns this so it can be chained, as in new PayViewTwoDialog(ctx, bill,
     * activity).setPayResultListener(l).show().
     */
    public PayViewTwoDialog setPayResultListener(IonPayViewListener listener){
        payViewListener = listener;
        return this;
    }

    /**
     * Plays the zoomin animation on the tapped view as visual feedback; it has no effect on
     * payment state.
     */
    private void testAnimate(View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    public interface IonPayViewListener{
        void onResult(Map<String, Object> dic);
    }
}
