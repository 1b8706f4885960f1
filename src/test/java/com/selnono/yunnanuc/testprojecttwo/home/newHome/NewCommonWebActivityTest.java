/*
 * Drives NewCommonWebActivity under Robolectric by acting as the H5 page. pageCalls invokes a
 * named messageHandler on the WebView. The tests then read the javascript: strings the activity
 * sent back, recorded by the WebView shadow, or check the dialogs, started intents, back-key
 * handling and preference flags that follow. setUp signs in and prepares device info before the
 * activity is built, because the replies on page load and on request carry that user, token and
 * device data. Each test reaches the WebView as the first child of web_container, so the activity
 * must have put it there during setup.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.RecordingShadowWebView;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** Job 9 (the full-URL H5 screen): what the page asks of the app through messageHandlers, and what the app hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingShadowWebView.class)
public class NewCommonWebActivityTest {

    private NewCommonWebActivity screen;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // With activity checking on, Robolectric rejects intents to activities missing from the
        // manifest, so the dial, SMS and other starts asserted below must resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The account is signed in before the activity exists so that the user info and token sent
        // to the page come from this account, including the house name checked in the first test.
        AccountSupport.signIn("13800000001");
        PravcyManager.getInstance().initDeviceInfo(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCommonWebActivity.class)
                .putExtra("pathUrl", "https://h5.service.example/pay")
                .putExtra("ifTotallUrl", true);
        // setup() runs the activity through create, start, resume and visible, so the WebView is
        // attached and has already been asked to load the URL.
        screen = Robolectric.buildActivity(NewCommonWebActivity.class, intent).setup().get();
        // The cast assumes the container's child 0 is the WebView; if the activity inserts another
        // view first, every test fails here.
        webView = (WebView) ((FrameLayout) screen.findViewById(R.id.web_container)).getChildAt(0);
    }

    private RecordingShadowWebView page() {
        return Shadow.extract(webView);
    }

    /**
     * Reads the newest entry; with an empty list this is get(-1) and throws, so call it only after
     * a reply is expected.
     */
    private String lastSent() {
        return page().sent.get(page().sent.size() - 1);
    }

    @Test
    public void thePageGetsTheUserTheDeviceAndTheTokenItAsksFor() throws Exception {
        assertEquals("https://h5.service.example/pay", page().getLastLoadedUrl());
        // No page really loads under Robolectric, so onPageFinished is invoked by hand; it sends
        // user info and then device info, which is why user info is second to last.
        page().getWebViewClient().onPageFinished(webView, "https://h5.service.example/pay");
        String userInfo = page().sent.get(page().sent.size() - 2);
        // User info arrives as JSON inside a double-quoted JS string, so its quotes are escaped;
        // the Java literal \\\" matches the single \" in the sent text.
        assertTrue(userInfo, userInfo.startsWith("javascript:initialUserInfo(\"") && userInfo.contains("\\\"houseName\\\":\\\"春城花园1栋1单元101\\\""));
        // Device info is passed in single quotes, so its JSON quotes appear unescaped.
        assertTrue(lastSent(), lastSent().startsWith("javascript:initialDeviceInfo('") && lastSent().contains("\"platform\":\"android\""));

        pageCalls(webView, "giveToken");
        assertTrue(lastSent(), lastSent().startsWith("javascript:backTheTokenData(\"") && lastSent().contains(SpUtils.getToken()));

        pageCalls(webView, "giveDeviceInfo");
        assertTrue(lastSent(), lastSent().contains("\"currentVersion\":\"1.0.0\""));
    }

    @Test
    public void payingOpensThePaymentSheet() throws Exception {
        // The payload carries version type, amount, bill ids and a history URL, but only the kind
        // and visibility of the resulting dialog are checked.
        pageCalls(webView, "payFees", "{\"versionType\":\"1\",\"totalAmount\":12.5,\"data\":{\"billIds\":\"b1\"},\"historyUrl\":\"https://h5.service.example/payHistory\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PayViewDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void callsAndMessagesGoToTheDialerAndTheSmsApp() throws Exception {
        // callPhone does not dial directly: it shows a confirmation dialog with the number, and
        // ACTION_DIAL starts only after its confirm button is clicked.
        pageCalls(webView, "callPhone", "0871-65550000");
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("  拨打物业管家号码：0871-65550000", ((TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_confirm).performClick();
        // getNextStartedActivity consumes the intent, so the next read sees only what
        // toSendMessage starts.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0871-65550000", dial.getDataString());

        // Unlike callPhone, toSendMessage starts ACTION_SENDTO at once with the body in the
        // sms_body extra.
        pageCalls(webView, "toSendMessage", "{\"phone\":\"13800000009\",\"message\":\"您好\"}");
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000009", sms.getDataString());
        assertEquals("您好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void thePageCanHoldTheBackKeyWhileItsPopupIsOpen() throws Exception {
        // While the page reports its popup "open", the back key is consumed without finishing;
        // after "close" it finishes the activity again.
        pageCalls(webView, "ifClosePopWay", "open");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        pageCalls(webView, "ifClosePopWay", "close");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBoundHouseRefreshesHome() throws Exception {
        // Even an empty JSON object makes bindHouse set the homeUpdate preference to "1", the flag
        // the home tab is refreshed by.
        pageCalls(webView, "bindHouse", "{}");
        assertEquals("1", SpUtils.getValue("homeUpdate"));
    }
}
