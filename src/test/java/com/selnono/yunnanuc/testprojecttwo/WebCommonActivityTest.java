/*
 * Robolectric tests that open WebCommonActivity with a path and act as its page:
 * RecordingShadowWebView, installed for every WebView, records each loaded URL and each
 * javascript: string the screen sends, AccountSupport.pageCalls invokes a page-call method by
 * name, and BackendStub.shared() holds the server data the screen writes to. Each test checks the
 * screen's answer: scripts sent back, dialogs shown, activities started, results set and records
 * kept by the stub. Answers that come later are waited for with AccountSupport.await, and the door
 * tests go through the scanner popup.
 */
package com.selnono.yunnanuc.testprojecttwo;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.SelectAnnexDialog;
import com.selnono.yunnanuc.testprojecttwo.home.RecordingShadowWebView;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewHomeFragment;
import com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager.PingJiaDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PayViewDialog;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BackendStub;

/** Job 9 (the portal H5 screen's page calls) and job 7's rating prompt after a payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingShadowWebView.class)
public class WebCommonActivityTest {

    /**
     * One stub serves all tests, so its records pile up across them; checks look for a matching
     * entry or take the last one instead of counting.
     */
    private BackendStub stub;
    private ActivityController<WebCommonActivity> controller;
    private WebCommonActivity screen;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Makes an activity start fail when no declared activity answers the intent, so each
        // nextScreen check also shows the target is declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        stub = BackendStub.shared();
        PravcyManager.getInstance().initDeviceInfo(RuntimeEnvironment.getApplication());
        // Permission checks in the camera, gallery and download paths pass, since these are
        // granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FileProvider keeps the storage roots of the first test that used it in a static cache: each test starts and ends without them */
    @After
    public void forgetFileProviderRoots() {
        AccountSupport.forgetFileProviderRoots();
    }

    /**
     * With totalUrl false the path is joined to the portal's base address, as the first test's
     * loaded URL shows; with true it is loaded as given.
     */
    private void open(String pathUrl, boolean totalUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebCommonActivity.class)
                .putExtra("pathUrl", pathUrl).putExtra("ifTotallUrl", totalUrl);
        controller = Robolectric.buildActivity(WebCommonActivity.class, intent).setup();
        screen = controller.get();
        // The screen's WebView is taken as the first child of web_container, so the screen must
        // keep it there.
        webView = (WebView) ((FrameLayout) screen.findViewById(R.id.web_container)).getChildAt(0);
    }

    private RecordingShadowWebView page() {
        return Shadow.extract(webView);
    }

    /**
     * Waits until a start is queued, since some come after background work, then takes it off the
     * queue, so successive calls return starts in order.
     */
    private Intent nextScreen() {
        AccountSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void portalPagesGetTheTokenTheUserAndTheDevice() throws Exception {
        AccountSupport.signIn("13800000001");
        open("/pay/list", false);
        assertEquals("https://owner-h5.portal.example/pay/list", page().getLastLoadedUrl());
        page().getWebViewClient().onPageFinished(webView, "https://owner-h5.portal.example/pay/list");
        // After the portal page finishes, the token, user and device scripts are sent in that
        // order, after one earlier script at index 0.
        assertEquals("javascript:initialToken(\"" + SpUtils.getToken() + "\")", page().sent.get(1));
        assertTrue(page().sent.get(2), page().sent.get(2).startsWith("javascript:initialUserInfo(\"") && page().sent.get(2).contains("春城花园1栋1单元101"));
        assertTrue(page().sent.get(3), page().sent.get(3).startsWith("javascript:initialDeviceInfo(\""));

        // a page of another site gets none of it
        open("https://h5.service.example/news/1", true);
        page().getWebViewClient().onPageFinished(webView, "https://h5.service.example/news/1");
        // The count of one shows onPageFinished sent nothing for this page.
        assertEquals(1, page().sent.size());
    }

    @Test
    public void thePagesEventsAreTrackedAtTheServer() throws Exception {
        open("/pay/list", false);
        // The argument is the JSON text a page would pass to sendClickAction.
        pageCalls(webView, "sendClickAction", "{\"type\":\"click\",\"action\":\"/pay/list\",\"functionName\":\"在线缴费\"}");
        AccountSupport.await(() -> {
            // Read under stub.data's lock so the list is not read while a request is being
            // recorded; the wait ends once an event named fromH5 carries the click type and the
            // same functionName.
            synchronized (stub.data) {
                for (Object one : stub.data.getJSONObject("home").getJSONArray("trackEvents")) {
                    JSONObject event = (JSONObject) one;
                    if ("fromH5".equals(event.getString("eventName")) && "click".equals(event.getString("eventType"))
                            && "在线缴费".equals(event.getJSONObject("properties").getString("functionName"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void payingAndLeavingThePaymentPageAsksForARatingSentToTheServer() throws Exception {
        AccountSupport.signIn("13800000001");
        // the home page, shown first as the app starts, brings the rating forms
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NewHomeFragment home = new NewHomeFragment();
        // A plain BaseActivity hosts NewHomeFragment; the awaited notice text shows its home data
        // has arrived before the payment page opens.
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        AccountSupport.await(() -> "12月20日小区停水检修通知".equals(((TextView) home.getView().findViewById(R.id.notice_text)).getText().toString()));

        open("/pay/list", false);
        pageCalls(webView, "toBuy", "{\"versionType\":\"1\",\"totalAmount\":\"35.00\",\"data\":{\"billIds\":\"b7\"}}");
        // toBuy with an amount and a bill id opens the payment dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayViewDialog);

        pageCalls(webView, "toJump");
        // toJump, the page's way out, shows the rating dialog, whose first row's title is checked
        // against the expected text.
        PingJiaDialog rating = (PingJiaDialog) ShadowDialog.getLatestDialog();
        assertEquals("响应速度", ((TextView) rating.findViewById(R.id.title1)).getText().toString());
        // five stars on the first row fill every row; then the third star of the third row (full, 6 of 10)
        ((RelativeLayout) rating.findViewById(R.id.container1)).getChildAt(0).findViewById(R.id.star5).performClick();
        ((RelativeLayout) rating.findViewById(R.id.container3)).getChildAt(0).findViewById(R.id.star3).performClick();
        // Submitting sends the ratings, and the success toast marks that the server has answered.
        rating.findViewById(R.id.suresubmit).performClick();
        AccountSupport.await(() -> "评价成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent;
        synchronized (stub.data) {
            // The newest evaluation is the one just sent, since evaluations from earlier runs stay
            // in the shared stub.
            com.alibaba.fastjson.JSONArray all = stub.data.getJSONObject("home").getJSONArray("evaluations");
            sent = all.getJSONObject(all.size() - 1);
        }
        assertEquals("缴费", sent.getString("businessType"));
        JSONObject content = JSON.parseObject(sent.getString("content"));
        // Each star counts 2: five stars on the speed row give 10 and three on the third row give
        // 6.
        assertEquals(10, content.getIntValue("speed"));
        assertEquals(6, content.getIntValue("result"));
        // A successful submit closes the dialog.
        assertFalse(rating.isShowing());
    }

    @Test
    public void theFileInputTakesAPictureFromTheGallery() throws Exception {
        open("/issue/repair/add", false);
        // A one-slot array lets the lambda hand back what the chooser delivers.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = value -> chosen[0] = value;
        page().getWebChromeClient().onShowFileChooser(webView, input, null);
        SelectAnnexDialog choice = (SelectAnnexDialog) ShadowDialog.getLatestDialog();
        ListView rows = choice.findViewById(R.id.dialog_listview);
        // Row 1 of the attachment dialog is the gallery, as the pick intent below shows; row 0 is
        // the camera, as the photo test shows.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picked content URI comes back to the page's file input unchanged.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", chosen[0][0].toString());
    }

    @Test
    public void aFileFromThePageIsDownloadedAndOpened() throws Exception {
        // as on a phone, the public Download folder lies inside external storage (Robolectric keeps them apart)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Forgotten again after moving external storage, so FileProvider builds its roots from the
        // new directory.
        forgetFileProviderRoots();
        open("/invoice/list", false);
        // fileName and fileType become the saved name 发票.pdf, the type joined with a dot since the
        // name lacks it; the file comes from the stub's picture endpoint.
        pageCalls(webView, "showPdfFile", "{\"fileUrl\":\"" + stub.baseUrl() + "ownerApi/picture?name=invoice\",\"fileName\":\"发票\",\"fileType\":\"pdf\"}");
        Intent view = nextScreen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("发票.pdf", view.getData().getLastPathSegment());
    }

    @Test
    public void houseChangesJumpsSharingAndDialLinks() throws Exception {
        open("/mine/switchHouse", false);
        pageCalls(webView, "changeUserInfo");
        // changeUserInfo sets the result 0x0401 (1025) with ifUpdate yes for the screen that
        // opened this one.
        assertEquals(0x0401, shadowOf(screen).getResultCode());
        assertEquals("yes", shadowOf(screen).getResultIntent().getStringExtra("ifUpdate"));

        pageCalls(webView, "toShareWXMiniprogram", "{\"type\":\"0\",\"shareBean\":{\"title\":\"邀请\",\"description\":\"d\",\"path\":\"pages/index/index?id=3\",\"thumbImage\":\"t\",\"hdThumbImage\":\"h\",\"userName\":\"u\"}}");
        // Only the flag the share call leaves is checked.
        assertEquals("yes", SpUtils.getValue("ifWxShareSDK"));

        // Returning true for a tel: link means the screen handles it itself, by starting the dial
        // screen checked next; the request is an anonymous WebResourceRequest with every method
        // filled in.
        assertTrue(page().getWebViewClient().shouldOverrideUrlLoading(webView, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("tel:0871-61111111"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }));
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // toJumpInfo opens a new screen with the given path as its pathUrl and finishes this one.
        pageCalls(webView, "toJumpInfo", "/mine/members?id=1");
        Intent next = nextScreen();
        assertEquals("/mine/members?id=1", next.getStringExtra("pathUrl"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhotoTakenForThePageIsUploadedAndHandedToThePage() throws Exception {
        AccountSupport.signIn("13800000001");
        open("/issue/repair/add", false);
        // The page asks for a photo for the folder repair/photos, and the uploaded file's
        // bucket_name comes back as repair.
        pageCalls(webView, "toCameraAction", "repair/photos");
        SelectAnnexDialog choice = (SelectAnnexDialog) ShadowDialog.getLatestDialog();
        ListView rows = choice.findViewById(R.id.dialog_listview);
        // Row 0 of the attachment dialog starts the camera.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where it was asked to
        java.nio.file.Files.write(new java.io.File(UploadFileUtil.getTempImagePath(screen)).toPath(), new byte[]{1, 2, 3});
        // The camera answers OK with no data, as it does when it wrote to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload ends with getFileUrl as the last script, right after closeMediaModal.
        AccountSupport.await(() -> page().sent.get(page().sent.size() - 1).startsWith("javascript:getFileUrl('"));
        assertEquals("javascript:closeMediaModal()", page().sent.get(page().sent.size() - 2));
        // Stripping the call's wrapper leaves the file JSON; file_size 3 matches the three bytes
        // written.
        JSONObject file = JSON.parseObject(page().sent.get(page().sent.size() - 1).replace("javascript:getFileUrl('", "").replace("')", ""));
        assertEquals("repair", file.getString("bucket_name"));
        assertEquals("3", file.getString("file_size"));
    }

    @Test
    public void aDoorCodeScannedFromThePageOpensTheDoorScreen() throws Exception {
        scannerOnTheDoorGuide(true);
        scan(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "A0B1C2&GTST,12");
        Intent door = nextScreen();
        assertEquals(com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenBluetoothActivity.class.getName(), door.getComponent().getClassName());
        // The scanned text reaches the door screen unchanged as its erweiScan extra.
        assertEquals("A0B1C2&GTST,12", door.getStringExtra("erweiScan"));
        // the scanner takes the next code a second later
        Thread.sleep(1100);
        // After sleeping past that second, idling the main looper runs the work that came due,
        // here within this test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** a signed-in owner with Bluetooth on and GPS location on opens the scanner from the door guide page */
    private void scannerOnTheDoorGuide(boolean networkLocation) throws Exception {
        // Grants location and Bluetooth connect permissions, turns Bluetooth on, and sets GPS on
        // and the network provider to networkLocation before signing in, opening the door guide
        // and asking for the scanner popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        android.location.LocationManager location = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, networkLocation);
        AccountSupport.signIn("13800000001");
        open("/door/guide", false);
        pageCalls(webView, "toScanCode");
    }

    private static void scan(android.widget.PopupWindow scanner, String code) throws Exception {
        // Reaches QRCodeView's private delegate by reflection and reports a decoded code as the
        // camera would, so no camera frames are needed.
        cn.bingoogolapple.qrcode.core.QRCodeView camera = scanner.getContentView().findViewById(R.id.zxingview);
        java.lang.reflect.Field delegate = cn.bingoogolapple.qrcode.core.QRCodeView.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        ((cn.bingoogolapple.qrcode.core.QRCodeView.Delegate) delegate.get(camera)).onScanQRCodeSuccess(code);
    }

    @Test
    public void aBillLinkWithoutQueryIsNotTheUsersAndGpsAloneLetsADoorCodeThrough() throws Exception {
        // With the network provider off, only GPS gives location.
        scannerOnTheDoorGuide(false);
        // A bill link of the portal without a query is refused with a banner.
        scan(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "H5,link,https://owner-h5.portal.example/pay/list");
        assertEquals("不是本人账单！", AccountSupport.banner());

        // The scanner is reopened only after its one-second wait has run.
        Thread.sleep(1100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pageCalls(webView, "toScanCode");
        scan(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "A0B1C2&GTST,12");
        // The door code still opens the door screen with GPS alone.
        assertEquals(com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenBluetoothActivity.class.getName(), nextScreen().getComponent().getClassName());
        Thread.sleep(1100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
