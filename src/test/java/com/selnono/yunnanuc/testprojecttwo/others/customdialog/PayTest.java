/*
 * Drives the bill and parking payment dialogs end to end against BackendStub's shared data, where
 * no payment client can complete a payment. setUp signs a user in and builds a bare Activity to
 * host the dialogs. Each test then picks a method button, presses the pay button and waits until
 * an order appears under payOrders, keyed by its out-trade number. WeChat's answer is fed in
 * through WXPayEntryActivity.onResp, and every test ends with paid still empty, since the result
 * listener must not fire without a payment.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.BackendStub;

/** Job 6: paying a bill (WeChat Pay, Alipay) and a parking order; here no payment client pays. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Activity page;
    private JSONObject data;
    private JSONObject orders;
    /**
     * Collects every result the dialogs hand to their pay-result listener; an entry here would
     * mean a payment was reported.
     */
    private final List<Map<String, Object>> paid = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The dialogs call the backend as this signed-in user, so sign-in must come before any
        // dialog is built.
        AccountSupport.signIn("13900000031");
        page = Robolectric.buildActivity(Activity.class).setup().get();
        data = BackendStub.shared().data;
        // Orders the backend creates, keyed by out-trade number; the helpers below read them only
        // while holding data's monitor.
        orders = data.getJSONObject("payOrders");
    }

    /** the bill as the payment page hands it to the app (WebCommonActivity's toBuy) */
    private static Map<String, Object> bill(String json) {
        // Parses the bill JSON into a plain Map, the form both dialog constructors take.
        return JSON.parseObject(json, Map.class);
    }

    /** WeChat returns its payment answer to the app's entry activity */
    private static void weChatAnswers(int errCode) {
        // errCode -2 is the WeChat SDK's user-cancel code and 0 its success code; a fresh entry
        // activity receives each answer.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        // Idles the main looper so anything onResp queued there has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the order made for the bill naming this bill id */
    private JSONObject orderOf(String billId) {
        // Scans under data's monitor and returns the first order whose bill JSON contains the id
        // as text, or null when none does, which the await loops poll for.
        synchronized (data) {
            for (Object one : orders.values()) {
                if (((JSONObject) one).getJSONObject("bill").toJSONString().contains(billId)) {
                    return (JSONObject) one;
                }
            }
            return null;
        }
    }

    private boolean hasOrder(String outTradeNo) {
        synchronized (data) {
            // Orders made from an outTradeNo bill are keyed by that number, so a key lookup is
            // enough.
            return orders.containsKey(outTradeNo);
        }
    }

    @Test
    public void weChatPayCancelledByTheUser() throws Exception {
        PayViewDialog pay = new PayViewDialog(page, bill("{\"data\":{\"billIds\":[\"B-1\"],\"totalAmount\":\"12.50\"},"
                + "\"historyUrl\":\"/payment/list\",\"totalAmount\":12.5}"), page);
        pay.setPayResultListener(paid::add).show();
        // For a bill totalling 12.5 the amount label must read ¥12.50.
        assertEquals("¥12.50", ((TextView) pay.findViewById(R.id.money_label)).getText().toString());
        // pay_bttwo selects WeChat, as the payWay wx asserted below shows; new_pay_bt then submits
        // the choice.
        pay.findViewById(R.id.pay_bttwo).performClick();
        pay.findViewById(R.id.new_pay_bt).performClick();
        // The order is created off the main thread, so polling keeps the looper running until it
        // exists.
        await(() -> orderOf("B-1") != null);
        assertEquals("wx", orderOf("B-1").getString("payWay"));

        // A user cancel closes the dialog with a toast and reports nothing to the listener.
        weChatAnswers(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isShowing());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void aClientSuccessIsCheckedWithTheServerWhichSaysUnpaid() throws Exception {
        // A bill with outTradeNo instead of data.billIds, so its order is keyed R-7.
        PayViewDialog pay = new PayViewDialog(page, bill("{\"outTradeNo\":[\"R-7\"],\"totalAmount\":\"30\"}"), page);
        pay.setPayResultListener(paid::add).show();
        pay.findViewById(R.id.pay_bttwo).performClick();
        pay.findViewById(R.id.new_pay_bt).performClick();
        await(() -> hasOrder("R-7"));

        // A client success is not taken on its own word: the order is still unpaid on the backend.
        weChatAnswers(0);
        // the progress dialog asks the server after its 3 s countdown: let the clock run until it has answered
        await(() -> {
            // Each poll advances the main clock by 500 ms, so the 3 s countdown runs out after
            // about six rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "支付失败！".equals(ShadowToast.getTextOfLatestToast());
        });
        // The backend's record still reads unpaid, which is why the failure toast appears and the
        // dialog closes.
        assertFalse(orders.getJSONObject("R-7").getBooleanValue("isPay"));
        assertFalse(pay.isShowing());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void alipayAndTheParkingOrderAreMadeUnpaid() throws Exception {
        PayViewDialog pay = new PayViewDialog(page, bill("{\"data\":{\"billIds\":[\"B-2\"],\"totalAmount\":\"8\"},\"totalAmount\":8}"), page);
        pay.setPayResultListener(paid::add).show();
        // pay_btone selects Alipay, giving payWay ali; the order is created but stays unpaid.
        pay.findViewById(R.id.pay_btone).performClick();
        pay.findViewById(R.id.new_pay_bt).performClick();
        await(() -> orderOf("B-2") != null);
        assertEquals("ali", orderOf("B-2").getString("payWay"));
        assertFalse(orderOf("B-2").getBooleanValue("isPay"));
        // The bill dialog is closed before the parking dialog is opened on the same page.
        pay.findViewById(R.id.pay_cancel).performClick();

        // versionType 2 with an outTradeNo makes PayViewTwoDialog place a parking order, stored
        // with payWay park although WeChat is picked.
        PayViewTwoDialog parking = new PayViewTwoDialog(page, bill("{\"outTradeNo\":[\"P-9\"],\"totalAmount\":5,\"versionType\":\"2\"}"), page);
        parking.setPayResultListener(paid::add).show();
        parking.findViewById(R.id.pay_bttwo).performClick();
        parking.findViewById(R.id.new_pay_bt).performClick();
        await(() -> hasOrder("P-9"));
        assertEquals("park", orders.getJSONObject("P-9").getString("payWay"));
        // The parking dialog handles a WeChat cancel the same way as the bill dialog.
        weChatAnswers(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(parking.isShowing());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void theParkingOrderPaidByAlipayIsMadeUnpaid() throws Exception {
        PayViewTwoDialog parking = new PayViewTwoDialog(page, bill("{\"outTradeNo\":[\"P-10\"],\"totalAmount\":15,\"versionType\":\"2\"}"), page);
        parking.setPayResultListener(paid::add).show();
        parking.findViewById(R.id.pay_btone).performClick();
        parking.findViewById(R.id.new_pay_bt).performClick();
        await(() -> hasOrder("P-10"));
        // For an Alipay parking order the payWay sits inside the stored bill, not at the order's
        // top level as for P-9.
        assertEquals("ali", orders.getJSONObject("P-10").getJSONObject("bill").getString("payWay"));
        // the Alipay SDK gets the order's orderInfo and answers (no Alipay here: not paid); the dialog stays for another try
        await(() -> !ShadowLog.getLogsForTag("aliPayResult").isEmpty());
        assertTrue(parking.isShowing());
        assertTrue(paid.isEmpty());
        // The unpaid answer leaves the backend's order unpaid as well.
        assertFalse(orders.getJSONObject("P-10").getBooleanValue("isPay"));
    }

    @Test
    public void aMethodTheBillDoesNotAllowIsCovered() throws Exception {
        // A bill whose payTypes list is [1] makes the dialog show cover_one over a method button.
        PayViewDialog pay = new PayViewDialog(page, bill("{\"data\":{\"billIds\":[\"B-3\"]},\"totalAmount\":1,\"payTypes\":[1]}"), page);
        pay.setPayResultListener(paid::add).show();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cover_one).getVisibility());
        // Tapping the cover only toasts and selects nothing, so the following pay press has no
        // method and is refused.
        pay.findViewById(R.id.cover_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请使用其他支付方式！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.new_pay_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择一种支付方式！", ShadowToast.getTextOfLatestToast());
        // No order may exist when no method was chosen.
        assertTrue(orderOf("B-3") == null);
    }
}
