/*
 * Shows NewHomeFragment in a bare BaseActivity with BackendStub as the server, and checks what the
 * home tab displays and where its controls lead: house title, notice, banners, cards,
 * questionnaire row, tile grid, hotline dialog and QR scanner popup. showHomeNow builds a fresh
 * host and fragment on every call. showHome also waits until the server's tile configuration
 * replaces the offline defaults stored under newHomeItem. Tests that switch accounts call showHome
 * again so the fragment is rebuilt for the new account. nextScreen polls for and consumes the next
 * started intent, and scan feeds a code straight into the scanner's delegate and then idles the
 * main looper so the result is handled.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen.NewDoorOpenActivity;
import com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow.BindHouseManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.LooperPagerAdapter;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PhoneServceDialog;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.PhoneVerifyFirstActivity;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import stub.BackendStub;

/** Jobs 1-4 and 6: the home tab as MainActivity puts it on screen. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

    private BaseActivity host;
    private View home;

    @Before
    public void setUp() throws Exception {
        // Activity checking makes every asserted screen start fail unless the target is declared
        // in the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The shared backend stub is obtained before any screen is built, since the fragment
        // starts its requests as soon as it is shown.
        BackendStub.shared();
    }

    private void showHomeNow() {
        // A new host per call keeps the previous account's fragment and its loaded data out of the
        // next check.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NewHomeFragment fragment = new NewHomeFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null right after; an
        // ordinary commit would leave home null here.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        home = fragment.getView();
    }

    private void showHome() {
        showHomeNow();
        // the tile configuration from switchAdapt/list has replaced the offline defaults
        AccountSupport.await(() -> SpUtils.getValue("newHomeItem").contains("redirectUrl"));
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    /**
     * Each tap renders a fresh tile view from the adapter and passes the position as both position
     * and id, so the item listener sees the same value for both.
     */
    private void tapTile(int position) {
        GridView grid = home.findViewById(R.id.newhome_view_three);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * peekNextStartedActivity does not consume the intent, so it can be polled until the
     * asynchronous start happens; only then is the intent taken.
     */
    private Intent nextScreen() {
        AccountSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theHomePageShowsTheServersContent() throws Exception {
        AccountSupport.signIn("13800000001");
        showHome();
        // The notice arrives asynchronously; the assertions that follow run only after this wait.
        AccountSupport.await(() -> "12月20日小区停水检修通知".equals(text(R.id.notice_text).getText().toString()));
        // banners, the three cards, the questionnaire row
        MyViewPager banner = home.findViewById(R.id.looper_pager);
        // Counts the banner entries themselves through getDataRealSize, not the pager adapter's
        // count.
        assertEquals(2, ((LooperPagerAdapter) banner.getAdapter()).getDataRealSize());
        assertEquals(3, ((ListView) home.findViewById(R.id.newhome_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.newhome_view_twofive).getVisibility());
        assertEquals("2026年度业主满意度调查", text(R.id.notice_textfive).getText().toString());
        // the tiles, with their named icons
        assertEquals("在线缴费", text(R.id.home_toptext_one).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.home_top_one)).getDrawable());
        GridView grid = home.findViewById(R.id.newhome_view_three);
        // Eight tiles come from the server configuration; the tile at index 4 is the one the next
        // test taps for its not-open toast.
        assertEquals(8, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(4, null, grid);
        assertEquals("视频中心", ((TextView) tile.findViewById(R.id.middle_cell_title)).getText().toString());
        assertNotNull(((ImageView) tile.findViewById(R.id.middle_cell_icon)).getDrawable());
    }

    @Test
    public void theHouseTitleOffersSignInOrTheHouseAndItsReview() throws Exception {
        // With no account signed in, the title asks the user to sign in, and tapping the title
        // group leads to phone verification.
        showHome();
        AccountSupport.await(() -> text(R.id.house_top_title).getText().toString().equals("点击登录以显示您的房屋信息"));
        home.findViewById(R.id.page_title_left_group).performClick();
        assertEquals(PhoneVerifyFirstActivity.class.getName(), nextScreen().getComponent().getClassName());

        // This account's house is still under review; the title shows it with that status, and the
        // same tap now opens the house-select H5 page in NewCommonWebActivity.
        AccountSupport.signIn("13800000002");
        showHome();
        AccountSupport.await(() -> text(R.id.house_top_title).getText().toString().equals("滇池苑3栋2单元301(审核中)"));
        home.findViewById(R.id.page_title_left_group).performClick();
        Intent switchHouse = nextScreen();
        assertEquals(NewCommonWebActivity.class.getName(), switchHouse.getComponent().getClassName());
        assertEquals("https://h5.service.example/houseSelect", switchHouse.getStringExtra("pathUrl"));
    }

    @Test
    public void tilesShowTheirReasonLeadNewUsersToBindAndOpenTheirPage() throws Exception {
        // This account has no bound house: a closed tile answers with its reason as a toast, while
        // an open tile asks the user to bind a house first through BindHouseManager.
        AccountSupport.signIn("13900000041");
        showHome();
        tapTile(4);
        AccountSupport.await(() -> "视频中心暂未开放".equals(ShadowToast.getTextOfLatestToast()));

        tapTile(0);
        AccountSupport.await(() -> ShadowDialog.getLatestDialog() instanceof BindHouseManager);
        ShadowDialog.getLatestDialog().findViewById(R.id.goto_bindbt).performClick();
        Intent bind = nextScreen();
        assertEquals("https://h5.service.example/bindOnlyHouse", bind.getStringExtra("pathUrl"));

        // A bound account opening the same tile goes straight to WebCommonActivity with a full URL
        // flagged by ifTotallUrl.
        AccountSupport.signIn("13800000001");
        showHome();
        tapTile(0);
        Intent page = nextScreen();
        assertEquals(WebCommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://owner-h5.portal.example/communityGroup", page.getStringExtra("pathUrl"));
        assertTrue(page.getBooleanExtra("ifTotallUrl", false));
    }

    @Test
    public void aTileTappedBeforeTheConfigurationArrivesAsksForTheNetwork() throws Exception {
        AccountSupport.signIn("13800000001");
        // showHomeNow does not wait for the configuration, so the grid still holds offline tiles
        // without ids, and a tap ends in the connect-to-network toast.
        showHomeNow();
        // the offline tiles have no id yet
        tapTile(2);
        AccountSupport.await(() -> "请连接网络！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHotlineTileDialsTheChosenNumberAfterConfirming() throws Exception {
        AccountSupport.signIn("13800000001");
        showHome();
        // Tile 5 opens the hotline list of two numbers; choosing index 1 shows a confirmation and
        // dials only after confirm is clicked.
        tapTile(5);
        PhoneServceDialog hotlines = (PhoneServceDialog) ShadowDialog.getLatestDialog();
        ListView list = hotlines.findViewById(R.id.main_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("  拨打物业管家号码：0871-61111112", ((TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_confirm).performClick();
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0871-61111112", dial.getDataString());
    }

    /** the scanner popup's camera reads a code */
    private void scan(String code) throws Exception {
        // The title's scan button opens a popup, and the latest popup window is taken to be that
        // one, holding the QRCodeView.
        home.findViewById(R.id.home_title_bttwo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        QRCodeView camera = popup.getContentView().findViewById(R.id.zxingview);
        // The camera cannot decode anything here, so the private delegate field is read by
        // reflection and handed the code directly; renaming that field in the library breaks every
        // scan test.
        Field delegate = QRCodeView.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        ((QRCodeView.Delegate) delegate.get(camera)).onScanQRCodeSuccess(code);
        // the scanner takes the next code a second later
        Thread.sleep(1100);
        // Idling runs the main-thread work posted by the scan handler, so intents or alerts exist
        // before the test checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the alert is the most recent popup window, shown over the scanner, with its text in
     * message_text.
     */
    private String alert() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.message_text)).getText().toString();
    }

    private void signedInHomeWithCameraAndLocation() throws Exception {
        // Camera, storage and location are granted up front so neither the scanner nor the
        // door-code path stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountSupport.signIn("13800000001");
        showHome();
    }

    /**
     * Bluetooth and GPS are always turned on; the network provider is optional, and the second
     * scan test shows GPS alone lets a door code through.
     */
    private void bluetoothAndGpsOn(boolean networkLocation) {
        BluetoothAdapter.getDefaultAdapter().enable();
        LocationManager location = (LocationManager) host.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkLocation);
    }

    @Test
    public void theScanOpensOwnBillsAndDoorCodesAndRefusesTheRest() throws Exception {
        signedInHomeWithCameraAndLocation();

        // The first link's userId is accepted for the signed-in account and opens the page with
        // the URL unchanged; the same bill under another userId gets the not-own-bill alert
        // instead.
        scan("H5,link,https://owner-h5.portal.example/pay/bill?userId=1001&billId=9");
        Intent bill = nextScreen();
        assertEquals("https://owner-h5.portal.example/pay/bill?userId=1001&billId=9", bill.getStringExtra("pathUrl"));

        scan("H5,link,https://owner-h5.portal.example/pay/bill?userId=1002&billId=9");
        assertEquals("不是本人账单！", alert());

        bluetoothAndGpsOn(true);
        // Bluetooth and location are switched on before the door code is scanned; the raw code is
        // passed on unchanged in the erweiScan extra.
        scan("A0B1C2&GTST,12");
        Intent door = nextScreen();
        assertEquals(NewDoorOpenActivity.class.getName(), door.getComponent().getClassName());
        assertEquals("A0B1C2&GTST,12", door.getStringExtra("erweiScan"));

        // a harmless mistake: a code that is neither
        scan("hello");
        assertEquals("无效识别！", alert());
    }

    @Test
    public void aBillLinkWithoutQueryIsRefusedAndGpsAloneLetsADoorCodeThrough() throws Exception {
        signedInHomeWithCameraAndLocation();

        // A bill link with no query string is refused with the same not-own-bill alert as a
        // foreign userId.
        scan("H5,link,https://owner-h5.portal.example/pay/list");
        assertEquals("不是本人账单！", alert());

        bluetoothAndGpsOn(false);
        scan("A0B1C2&GTST,12");
        assertEquals(NewDoorOpenActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
