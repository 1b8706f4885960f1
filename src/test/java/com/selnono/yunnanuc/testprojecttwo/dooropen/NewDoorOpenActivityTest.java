/*
 * Robolectric tests of the grid-style door screen, NewDoorOpenActivity, driven end to end against
 * the shared BackendStub with the lock played from the test side. gridScreen brings the screen up
 * and waits until it is searching. It then advertises two gates and waits until the first gate's
 * name is chosen. playOlderLock answers the app's two writes in a fixed order, and lastRecord
 * reads the newest door record the backend holds. Record counts are taken before an action and
 * compared after, since every test appends to the same record array.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.dooropen.DoorTab.shown;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen.NewDoorOpenActivity;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.utils.doorOpen.EntrancePwdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewDoorOpenActivityTest {

    /**
     * Advertised name of the first gate and the name passed to EntrancePwdUtil.getCodeOper, so the
     * key the lock expects follows from it.
     */
    static final String GATE_1 = "GATE00000001";
    static final String IV = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";

    /** the older lock: the connection code, then the key made from its name, answered by its read code */
    static void playOlderLock(BluetoothDevice gate) {
        BleHost.advertise(gate, -60);
        BleHost.Controller lock = BleHost.Controller.answering(gate);
        // The exchange is ordered: the app's first write must be A5A5, and only after the lock
        // answers does it send the key.
        assertEquals("A5A5", lock.takeWrite());
        lock.notifyApp("A5A5");
        // The expected key is computed with the same utility, name and arguments the app should
        // use, then upper-cased so hex case does not affect the comparison.
        assertEquals(EntrancePwdUtil.getCodeOper(GATE_1, IV, "3C,").toUpperCase(), lock.takeWrite());
        lock.notifyApp("5a5a");
    }

    static JSONObject lastRecord() {
        // With no records, an empty object is returned, so getString gives null and await
        // predicates such as "2".equals(...) stay false instead of throwing an index error.
        return DoorTab.records().isEmpty() ? new JSONObject() : DoorTab.records().getJSONObject(DoorTab.records().size() - 1);
    }

    private static NewDoorOpenActivity gridScreen(BluetoothDevice gate) {
        DoorTab.mainScreen();
        // The number of LE scan callbacks before the screen exists; the await below needs one
        // more, which shows the screen has registered its own scan.
        int scans = shadowOf(BleHost.adapter()).getLeScanCallbacks().size();
        NewDoorOpenActivity screen = Robolectric.buildActivity(NewDoorOpenActivity.class).setup().get();
        // The door-name label is polled twice: first for the searching text, then, after the
        // advertisements, for the display name of the first gate.
        TextView chosen = screen.findViewById(R.id.main_door_name);
        // the scanner's first round has reached the screen, so the first advertisement shows at once
        await(() -> DatabaseManager.getInstance().getDao().load("6789") != null
                && shadowOf(BleHost.adapter()).getLeScanCallbacks().size() > scans
                && "正在搜索中".equals(chosen.getText().toString()));
        BleHost.advertise(gate, -60);
        BleHost.advertise(BleHost.device("00:11:22:33:55:02", "GATE00000002"), -70);
        await(() -> "示例花园1栋1单元大门".equals(chosen.getText().toString()));
        return screen;
    }

    @Test
    public void centreImageOpensTheSelectedDoorOnceTheLockAnswersItsReadCode() {
        BluetoothDevice gate = BleHost.device("00:11:22:33:55:01", GATE_1);
        NewDoorOpenActivity screen = gridScreen(gate);
        // Taken after the screen is up, so only the record produced by this open is counted.
        int before = DoorTab.recordsFor(GATE_1);

        screen.findViewById(R.id.viewone_center_image).performClick();
        playOlderLock(gate);

        ImageView result = screen.findViewById(R.id.viewone_center_image_forcoverview);
        await(() -> shown(result) == R.mipmap.door_open_forsuccess);
        await(() -> DoorTab.recordsFor(GATE_1) == before + 1);
        // The open way differs by path: "0" here from the centre image, "2" from the project list
        // and "1" from a QR code in the next test.
        assertEquals("0", lastRecord().getString("openWay"));
        assertEquals("saveCustomRecord", lastRecord().getString("endpoint"));
    }

    @Test
    public void doorIsPickedFromTheProjectListOrByAnOldFormatQrCode() {
        BluetoothDevice gate = BleHost.device("00:11:22:33:55:01", GATE_1);
        NewDoorOpenActivity screen = gridScreen(gate);

        screen.findViewById(R.id.keyBt).performClick();
        // Row 0 is the project cell and row 1 the door cell, and each uses its own text view id.
        ListView doors = ShadowDialog.getLatestDialog().findViewById(R.id.main_list);
        assertEquals("示例花园", ((TextView) DoorTab.row(doors, 0).findViewById(R.id.cell_content_door)).getText().toString());
        assertEquals("示例花园1栋1单元大门", ((TextView) DoorTab.row(doors, 1).findViewById(R.id.celltwo_content)).getText().toString());
        DoorTab.tapRow(doors, 1);
        playOlderLock(gate);
        await(() -> "2".equals(lastRecord().getString("openWay")));

        String code = "https://h5.example/door&GTST,R0FURTAwMDAwMDAxLDE=";
        // the first scan asks for the camera: the explanation, then the system's request, granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Scanner.ready();
        screen.findViewById(R.id.scanBt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(601, request.requestCode);
        BleHost.adapter();
        // Each result is 0, which is PackageManager.PERMISSION_GRANTED, so the app goes on to open
        // the scanner.
        screen.onRequestPermissionsResult(601, request.requestedPermissions, new int[] {0, 0, 0});
        Scanner.scan(code);
        playOlderLock(gate);
        // The record of a QR open carries the scanned text unchanged in its qrcode field.
        await(() -> code.equals(lastRecord().getString("qrcode")));
        assertEquals("1", lastRecord().getString("openWay"));
        assertNotNull(DatabaseManager.getInstance().getDao().load("6789"));
    }

    @Test
    public void aHomeCodeWhosePayloadIsNotBase64LeavesTheScreenScanning() {
        DoorTab.mainScreen();
        android.content.Intent home = new android.content.Intent(RuntimeEnvironment.getApplication(), NewDoorOpenActivity.class)
                .putExtra("erweiScan", "https://h5.example/door&GTST,A");
        // The payload after the comma is the single character "A", which is not a valid Base64
        // string. The screen must fall back to searching and stay open.
        NewDoorOpenActivity screen = Robolectric.buildActivity(NewDoorOpenActivity.class, home).setup().get();
        TextView chosen = screen.findViewById(R.id.main_door_name);
        await(() -> "正在搜索中".equals(chosen.getText().toString()));
        assertFalse(screen.isFinishing());
    }

    /** the answers to getCustomEntrances the app has handled (DoorRightManager logs each code) */
    private static long entranceAnswers() {
        // Counts only log lines under tag "TAG" that begin with doorRingtSuccess, so other logging
        // does not change the count.
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.startsWith("doorRingtSuccess")).count();
    }

    @Test
    public void aNewUserWithoutEntrancesGetsADoorScreenThatStaysOpen() {
        AccountSupport.signIn("13900000019");
        // as NewLoginManager.saveUserInfo does after a sign-in
        DoorRightManager.getInstance().getDoorData();
        // One answer is handled after the sign-in request. Building the screen makes a second
        // request, so the count must reach 2 before the screen is checked.
        await(() -> entranceAnswers() == 1);

        NewDoorOpenActivity screen = Robolectric.buildActivity(NewDoorOpenActivity.class).setup().get();
        await(() -> entranceAnswers() == 2);
        assertFalse(screen.isFinishing());
    }
}
