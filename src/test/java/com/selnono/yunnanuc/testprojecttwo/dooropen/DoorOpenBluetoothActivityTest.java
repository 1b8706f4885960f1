/*
 * Runs one test of the Bluetooth door screen. The screen is started with a scanned door code this
 * user has no right to, and a refusal toast is expected. Then a gate is advertised and the test
 * waits for its name on the slider, drags the handle and plays the lock's replies through
 * NewDoorOpenActivityTest. Finally it expects the success dialog and one new open record whose
 * openWay is "0".
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoorOpenBluetoothActivityTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Both timestamps are now, y is 10 and metaState is 0; recycle then returns the event to
        // the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void webPageScanOfADoorWithoutRightIsRefusedAndSlidingOpensTheChosenDoor() {
        DoorTab.mainScreen();
        BluetoothDevice gate = BleHost.device("00:11:22:33:55:01", NewDoorOpenActivityTest.GATE_1);
        // as the web page's scan starts it, here with the code of a door this user has no right to
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorOpenBluetoothActivity.class)
                .putExtra("erweiScan", "https://h5.example/door&GTST,R0FURTAwMDAwMDA5LDE=");
        DoorOpenBluetoothActivity screen = Robolectric.buildActivity(DoorOpenBluetoothActivity.class, intent).setup().get();
        await(() -> ShadowToast.showedToast("没有权限！"));

        BleHost.advertise(gate, -60);
        TextView name = screen.findViewById(R.id.door_slide_name);
        await(() -> "示例花园1栋1单元大门".equals(name.getText().toString()));
        // Counted only after the gate is named, so the single record added afterwards must come
        // from the slide.
        int before = DoorTab.recordsFor(NewDoorOpenActivityTest.GATE_1);

        View handle = screen.findViewById(R.id.door_slide);
        touch(handle, MotionEvent.ACTION_DOWN, 10);
        // x = 5000 drags the handle far past the end of the track, so a full slide registers
        // whatever the view's width.
        touch(handle, MotionEvent.ACTION_MOVE, 5000);
        NewDoorOpenActivityTest.playOlderLock(gate);

        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.success_text);
        await(() -> "开门成功".equals(result.getText().toString()));
        await(() -> DoorTab.recordsFor(NewDoorOpenActivityTest.GATE_1) == before + 1);
        assertEquals("0", NewDoorOpenActivityTest.lastRecord().getString("openWay"));
        // Once a door has been found, the screen must not show its no-door text.
        assertTrue(screen.findViewById(R.id.dooropen_nodoortext).getVisibility() != View.VISIBLE);
    }
}
