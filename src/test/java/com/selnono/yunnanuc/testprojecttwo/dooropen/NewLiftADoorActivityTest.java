/*
 * Robolectric tests of the door-and-lift screen, NewLiftADoorActivity, each reached through
 * DoorTab.openNewDoorScreen so permissions are refreshed first. The tests cover how refreshed
 * rights classify advertised names and which nearby devices get a row. They also cover the
 * Bluetooth open that leads to a record in today's log, lift calls from a row's floor grid or the
 * floor dialog, a new-format QR code, browsing and refreshing the permission tree, and the arrears
 * and guide screens. Each lock or lift is answered from the test side, and each started intent is
 * checked.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.dooropen.DoorTab.row;
import static com.selnono.yunnanuc.testprojecttwo.dooropen.DoorTab.shown;
import static com.selnono.yunnanuc.testprojecttwo.dooropen.DoorTab.tapRow;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewLiftADoorActivity;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.utils.doorOpen.EntrancePwdUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NewLiftADoorActivityTest {

    /**
     * Bluetooth names that differ in a few characters; after the refresh, the DOOR_ names count as
     * doors and the LIFT_ names as lifts.
     */
    static final String DOOR_1 = "n0n0n0n000n0n000";
    static final String DOOR_2 = "n0n0n0n000N0n000";
    static final String LIFT_1 = "n0n0n0nQQ0n0N000";
    static final String LIFT_2 = "n0n0n0nQQ0N0N000";

    @Before
    public void checkActivities() {
        // With activity checking on, Robolectric throws when an intent names an activity missing
        // from the manifest, so every screen these tests start must really be declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.door_listView);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.cell_content)).getText().toString();
    }

    @Test
    public void doorTabRefreshesPermissionsThenOpensTheDoorScreen() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();

        // This toast ends in a full-width exclamation mark; the manual refresh later expects an
        // ASCII one, so the two strings are not interchangeable.
        assertTrue(ShadowToast.showedToast("更新成功！"));
        assertEquals("0", SpUtils.getValue("ifNeedUpdataDoors"));
        assertEquals("door", NewBaseSystemManager.getInstance().ifHasRight(DOOR_1));
        assertEquals("lift", NewBaseSystemManager.getInstance().ifHasRight(LIFT_1));
        // A name absent from the owner's permissions yields "no", the same answer the listing uses
        // to leave a device out.
        assertEquals("no", NewBaseSystemManager.getInstance().ifHasRight("n0n0n0n000h0n000"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nearbyDoorsAndLiftsAreListedWithTheStrongestMarked() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();
        BleHost.advertise(BleHost.device("00:11:22:33:44:01", DOOR_1), -70);
        BleHost.advertise(BleHost.device("00:11:22:33:44:02", DOOR_2), -50);
        BleHost.advertise(BleHost.device("00:11:22:33:44:03", LIFT_1), -60);
        // Neither this name, which has no right, nor "Phone" gets a row, which is why the list
        // below counts three.
        BleHost.advertise(BleHost.device("00:11:22:33:44:09", "n0n0n0n000h0n000"), -40);
        BleHost.advertise(BleHost.device("00:11:22:33:44:0A", "Phone"), -30);

        ListView list = list(screen);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("示例花园1栋1单元1号门", title(row(list, 0)));
        assertEquals(R.mipmap.sdahiushdj_no, shown(row(list, 0).findViewById(R.id.xinhao_icon)));
        assertEquals(R.mipmap.sdahiushdj_yes, shown(row(list, 1).findViewById(R.id.xinhao_icon)));
        assertEquals("示例花园1栋1单元1号梯", title(row(list, 2)));
        assertEquals(R.mipmap.sdahiushdj_yes, shown(row(list, 2).findViewById(R.id.xinhao_icon)));
        // The empty-state image is hidden once at least one row exists.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.empty_img).getVisibility());
    }

    @Test
    public void doorOpensByBluetoothAndTheRecordShowsInTodaysLog() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();
        BluetoothDevice door = BleHost.device("00:11:22:33:44:01", DOOR_1);
        BleHost.advertise(door, -60);
        // Counted after setup so only this open's record is compared.
        int before = DoorTab.recordsFor(DOOR_1);

        tapRow(list(screen), 0);
        BleHost.Controller lock = BleHost.Controller.answering(door);
        assertEquals("A5A5", lock.takeWrite());
        // Unlike the older lock, the second write is "B1" followed by getMingwStr of the door
        // name, upper-cased for the comparison.
        lock.notifyApp("5A5A");
        assertEquals(("B1" + EntrancePwdUtil.getMingwStr(DOOR_1)).toUpperCase(), lock.takeWrite());
        lock.notifyApp("5A5A");

        // The success image shows in the latest dialog's cover image; assertClosed is expected to
        // pass once the lock has answered.
        Dialog cover = ShadowDialog.getLatestDialog();
        assertEquals(R.mipmap.door_open_forsuccess, shown(cover.findViewById(R.id.cover_img)));
        lock.assertClosed();
        await(() -> DoorTab.recordsFor(DOOR_1) == before + 1);

        // The record log lists today's records; its first row must show the door's display name
        // and the Bluetooth open way, "蓝牙开门".
        Activity log = Robolectric.buildActivity(DoorOpenRecodeActivity.class).setup().get();
        ListView records = log.findViewById(R.id.door_record_list);
        await(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        View first = row(records, 0);
        assertEquals("示例花园1栋1单元1号门", ((TextView) first.findViewById(R.id.cell_door_name)).getText().toString());
        assertEquals("蓝牙开门", ((TextView) first.findViewById(R.id.cell_door_way)).getText().toString());
    }

    @Test
    public void todaysLogNamesADoorTheBackendNamesByItsBluetoothName() throws Exception {
        DoorTab.openNewDoorScreen();
        // a record of a door the backend has no display name for, uploaded as the screen uploads one
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        AccountSupport.post("ownerApi/openDoor", "{\"recordDTO\":[{\"accessTime\":\"" + now
                + "\",\"deviceName\":\"n0n0n0n000h0n000\",\"openWay\":\"0\"}]}");

        Activity log = Robolectric.buildActivity(DoorOpenRecodeActivity.class).setup().get();
        ListView records = log.findViewById(R.id.door_record_list);
        AccountSupport.await(() -> records.getAdapter() != null);
        // The log shows a display name for a Bluetooth name that has no right, so the name comes
        // from the backend, not from the local permissions.
        assertEquals("示例花园1栋1单元8号门", ((TextView) row(records, 0).findViewById(R.id.cell_door_name)).getText().toString());
    }

    @Test
    public void liftIsCalledToAFloorFromTheGridAndFromTheFloorDialog() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();
        BluetoothDevice small = BleHost.device("00:11:22:33:44:03", LIFT_1);
        BluetoothDevice tall = BleHost.device("00:11:22:33:44:04", LIFT_2);
        BleHost.advertise(small, -60);
        BleHost.advertise(tall, -65);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        // three floors: a grid in the row; its second cell is floor 2
        GridView floors = row(list(screen), 0).findViewById(R.id.grid_view);
        // Floor codes: grid cell 1 of the three-floor lift writes "B202", while cell 0 of the
        // eight-floor dialog writes "B200". In both cases the code is followed by that lift's
        // getMingwStr value.
        floors.performItemClick(floors.getAdapter().getView(1, null, floors), 1, 1);
        BleHost.Controller lift = BleHost.Controller.answering(small);
        assertEquals(("B202" + EntrancePwdUtil.getMingwStr(LIFT_1)).toUpperCase(), lift.takeWrite());
        lift.notifyApp("5A5A");
        lift.assertClosed();

        // eight floors: the row opens the floor dialog; its first cell is floor -1, level 00
        tapRow(list(screen), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("示例花园1栋1单元2号梯", ((TextView) dialog.findViewById(R.id.title_main)).getText().toString());
        GridView buttons = dialog.findViewById(R.id.button_view);
        assertEquals(8, buttons.getAdapter().getCount());
        buttons.performItemClick(buttons.getAdapter().getView(0, null, buttons), 0, 0);
        BleHost.Controller tallLift = BleHost.Controller.answering(tall);
        assertEquals(("B200" + EntrancePwdUtil.getMingwStr(LIFT_2)).toUpperCase(), tallLift.takeWrite());
    }

    @Test
    public void qrCodeOfTheNewFormatOpensTheDoorItNames() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();
        BluetoothDevice door = BleHost.device("00:11:22:33:44:01", DOOR_1);
        BleHost.advertise(door, -60);
        String code = "https://door.example/open?GTST=MSZuMG4wbjBuMDAwbjBuMDAw";

        Scanner.ready();
        // Scanner.ready first clears the scanner's reopen guard, so this click shows the popup
        // that Scanner.scan waits for.
        screen.findViewById(R.id.btone).performClick();
        Scanner.scan(code);
        BleHost.Controller lock = BleHost.Controller.answering(door);
        assertEquals("A5A5", lock.takeWrite());
        lock.notifyApp("5A5A");
        // The key write is consumed without checking, because this test checks only the qrcode and
        // openWay of the record.
        lock.takeWrite();
        lock.notifyApp("5A5A");

        await(() -> DoorTab.recordsFor(DOOR_1) > 0
                && code.equals(DoorTab.records().getJSONObject(DoorTab.records().size() - 1).getString("qrcode")));
        assertEquals("1", DoorTab.records().getJSONObject(DoorTab.records().size() - 1).getString("openWay"));
    }

    @Test
    public void permissionTreeIsBrowsedAndPermissionsAreRefreshedByHand() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();

        screen.findViewById(R.id.bttwo).performClick();
        Dialog tree = ShadowDialog.getLatestDialog();
        ListView rows = tree.findViewById(R.id.main_listview);
        // Each tap on a node inserts its children below it, so the next level is read at the
        // following position.
        assertEquals("示例花园", Tree.text(rows, 0));
        tapRow(rows, 0);
        assertEquals("1栋", Tree.text(rows, 1));
        tapRow(rows, 1);
        assertEquals("1单元", Tree.text(rows, 2));
        tapRow(rows, 2);
        assertTrue(Tree.texts(rows).contains("示例花园1栋1单元1号门"));
        // Found by text because its position depends on how many door rows come before it.
        int floor1 = Tree.texts(rows).indexOf("1层");
        tapRow(rows, floor1);
        assertTrue(Tree.texts(rows).subList(floor1 + 1, floor1 + 3).containsAll(java.util.Arrays.asList("示例花园1栋1单元1号梯", "示例花园1栋1单元2号梯")));
        // Tapping the root again collapses the whole tree, leaving a single row.
        tapRow(rows, 0);
        assertEquals(1, rows.getAdapter().getCount());

        // the property adds a door; the menu's refresh brings it in
        String added = "n0n0n0n000T0n000";
        // Changes the shared backend data for owner 1001. The finally block removes the added
        // door, so later tests that share BackendStub.shared() see the seeded permissions.
        JSONObject owners = DoorTab.door().getJSONObject("permissions").getJSONObject("1001").getJSONObject("ownerResult");
        owners.put(added, "0");
        try {
            // Before the refresh, the added door is unknown, because rights are read from what was
            // stored at the last refresh.
            assertEquals("no", NewBaseSystemManager.getInstance().ifHasRight(added));
            screen.findViewById(R.id.more_bt).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.view_bt_four).performClick();
            await(() -> "door".equals(NewBaseSystemManager.getInstance().ifHasRight(added)));
            assertTrue(ShadowToast.showedToast("更新成功!"));
        } finally {
            owners.remove(added);
        }
    }

    @Test
    public void arrearsDialogLeadsToThePayPageAndTheGuideToItsVideo() {
        NewLiftADoorActivity screen = DoorTab.openNewDoorScreen();
        // DOOR_2 leads to the arrears dialog, "物业费不足", instead of a lock exchange.
        BleHost.advertise(BleHost.device("00:11:22:33:44:02", DOOR_2), -60);

        tapRow(list(screen), 0);
        Dialog owe = ShadowDialog.getLatestDialog();
        assertEquals("物业费不足", ((TextView) owe.findViewById(R.id.title_content)).getText().toString());
        owe.findViewById(R.id.owe_rightbt).performClick();
        Intent pay = AccountSupport.nextStarted(screen);
        assertEquals("com.selnono.yunnanuc.testprojecttwo.home.newHome.NewCommonWebActivity", pay.getComponent().getClassName());
        assertEquals("https://fee.example/pay", pay.getStringExtra("pathUrl"));
        // ifTotallUrl true marks the pay address as a full URL; the guide's video below is passed
        // as a path.
        assertTrue(pay.getBooleanExtra("ifTotallUrl", false));

        screen.findViewById(R.id.more_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_bt_three).performClick();
        Intent guideIntent = AccountSupport.nextStarted(screen);
        Activity guide = Robolectric.buildActivity(OperaterGuideActivity.class, guideIntent).setup().get();
        ((View) guide.findViewById(R.id.doorrecord_activity_title)).findViewById(R.id.page_title_right_group).performClick();
        Intent video = AccountSupport.nextStarted(guide);
        assertEquals("/videoCenter/history/detail/1458606549705502722", video.getStringExtra("pathUrl"));
    }
}
