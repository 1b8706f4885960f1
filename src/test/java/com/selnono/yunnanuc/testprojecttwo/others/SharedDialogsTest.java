/*
 * Checks the shared pieces that other screens open: the QR scan popup, permission requests with
 * their explanation dialogs, the two door choosers, the feature switches and the message banner.
 * setUp builds a bare Activity as the host, and its decor view is the anchor for popups. Every
 * callback is passed as heard::add, so each test asserts what was delivered and in which order.
 */
package com.selnono.yunnanuc.testprojecttwo.others;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.banner;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.clickText;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch.FunctionSwitchManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.HpDoorSideManager;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.NewDoorsChoiceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.BackendStub;
import java.util.Map;

/** Job 7: the shared pieces other screens open: QR scan, permission requests, door choosers, feature switches, banners. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    private Activity screen;
    private View anchor;
    /**
     * JUnit creates a new instance for each test method, so heard starts empty in each test.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = screen.getWindow().getDecorView();
    }

    @Test
    public void theScanPopupHandsTheScannedTextToItsCaller() {
        QRpopWindow scanner = new QRpopWindow().showSignOrRegist(screen, anchor, heard::add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the camera decodes a code
        scanner.onScanQRCodeSuccess("door:2001-A");
        assertEquals("door:2001-A", heard.get(0));
        assertFalse(popup.isShowing());
    }

    /**
     * Request code 601 asks for camera and storage, and 603 for location. A permission is
     * requested only after the explanation dialog is accepted. Results of 0, which is
     * PERMISSION_GRANTED, report "pass", while denials report "fales" and then offer the app's
     * settings page.
     */
    @Test
    public void aPermissionIsAskedAfterItsExplanationThenGrantedOrRefused() {
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PravcyManager.getInstance().getPermissonFor(screen, 601, heard::add);
        clickText(latestDialog().getWindow().getDecorView(), "同意获取");
        // The system request is made under the same request code that was passed in.
        assertEquals(601, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // onRequestPermissionsResult is fed by hand, as the host activity would forward it.
        PravcyManager.getInstance().onRequestPermissionsResult(601, camera, new int[]{0, 0, 0});
        assertEquals("pass", ((Map<?, ?>) heard.get(0)).get("result"));

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PravcyManager.getInstance().getPermissonFor(screen, 603, heard::add);
        clickText(latestDialog().getWindow().getDecorView(), "同意获取");
        PravcyManager.getInstance().onRequestPermissionsResult(603, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("fales", ((Map<?, ?>) heard.get(1)).get("result"));
        // asked never again: the way to the app's settings is offered
        clickText(latestDialog().getWindow().getDecorView(), "前往设置");
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void theDoorChoosersCallTheirCallers() {
        HpDoorSideManager side = new HpDoorSideManager(screen, d -> heard.add("old"), d -> heard.add("new"), d -> heard.add("cancel"));
        side.show();
        // Showing the side chooser stores isOpenMenJin as "yes".
        assertEquals("yes", SpUtils.getValue("isOpenMenJin"));
        // bttwo fires the second listener and closes the dialog; view_bt_two fires the second
        // listener of the menu.
        side.findViewById(R.id.bttwo).performClick();
        assertFalse(side.isShowing());

        NewDoorsChoiceDialog menu = new NewDoorsChoiceDialog(screen, d -> heard.add("records"), d -> heard.add("abnormal"),
                d -> heard.add("guide"), d -> heard.add("four"));
        menu.show();
        menu.findViewById(R.id.view_bt_two).performClick();
        // Exact list equality also shows that no other listener of either dialog fired.
        assertEquals(List.of("new", "abnormal"), heard);
    }

    @Test
    public void featureSwitchesGateByTheServersList() throws Exception {
        // shared() makes sure the backend data is available before the switch list is fetched.
        BackendStub.shared();
        FunctionSwitchManager.getInstance().gainFunctionSwitch();
        // shareApp is disabled in the server's list, so it reads false and carries its disabled
        // message, while /serviceCenter stays usable.
        await(() -> !(Boolean) FunctionSwitchManager.getInstance().ifCanUse("shareApp").get("ifCanUse"));
        assertEquals("分享功能暂未开通", FunctionSwitchManager.getInstance().ifCanUse("shareApp").get("unableStr"));
        assertTrue((Boolean) FunctionSwitchManager.getInstance().ifCanUse("/serviceCenter").get("ifCanUse"));
    }

    @Test
    public void aBannerShowsAndHidesItself() throws Exception {
        MessageAlertManager.getInstance().showAMessage("success", "保存成功", 0.2f, screen, anchor);
        assertEquals("保存成功", banner());
        // After a 300 ms sleep, await polls until banner() finds no banner.
        Thread.sleep(300);
        await(() -> banner() == null);
    }
}
