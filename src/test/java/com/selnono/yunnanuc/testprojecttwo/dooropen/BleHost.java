/*
 * Static helpers over Robolectric's Bluetooth shadows for the door tests. adapter() grants the
 * app's permissions and enables the adapter each time it is called, device() names a remote
 * device, and advertise hands one advertisement to every LE scan callback the app has registered,
 * so the app must start scanning first. Controller attaches to the newest GATT connection the app
 * opened to a device and offers one service with a write and a notify characteristic. Through it a
 * test reads the app's commands as hex and pushes replies. Every step that feeds the app a
 * callback then drains the main looper, so the app's reaction has run before the next assertion.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The door tests' host: the phone's Bluetooth (Robolectric's adapter with the app's permissions), the
 * nearby doors and lifts advertising their names, and a lock or lift controller answering over GATT.
 */
final class BleHost {

    /**
     * The controller's one primary service; WRITE receives the app's commands and NOTIFY carries
     * the replies.
     */
    static final UUID SERVICE = UUID.fromString("0000FFB0-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FFB1-0000-1000-8000-00805F9B34FB");
    static final UUID NOTIFY = UUID.fromString("0000FFB2-0000-1000-8000-00805F9B34FB");

    private BleHost() {
    }

    static BluetoothAdapter adapter() {
        // Granted so the app's permission checks pass without any prompt; calling it again grants
        // the same set again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** one advertisement heard by every LE scan the app runs */
    static void advertise(BluetoothDevice device, int rssi) {
        // Copied first, so a callback that stops or starts a scan while it runs does not change
        // the list being iterated; each one gets an empty scan record.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
        idle();
    }

    static void idle() {
        // Runs every task now due on the main thread, including what the app posted from the
        // Bluetooth callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps a negative byte from sign-extending: the byte -1 becomes 255
            // and prints as "FF", so {0x01, -85} gives "01AB".
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }

    /** The lock or lift controller at the other end of the app's GATT connection. */
    static final class Controller {
        final BluetoothGatt gatt;
        final BluetoothGattCallback callback;
        final BluetoothGattCharacteristic notify;
        /**
         * Every command taken so far, as hex; only the last one is returned.
         */
        private final List<String> written = new ArrayList<>();

        private Controller(BluetoothGatt gatt) {
            this.gatt = gatt;
            // The callback the app passed when it connected; calling it plays the remote side.
            this.callback = shadowOf(gatt).getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(notify);
            // Registered so that the app's service discovery on this connection finds the service.
            shadowOf(gatt).addDiscoverableService(service);
        }

        /** takes the connection the app opened to the device and reports it connected */
        static Controller answering(BluetoothDevice device) {
            // Waits for at least one connection and then takes the last one, which is the newest
            // if the app has reconnected.
            await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            Controller controller = new Controller(gatts.get(gatts.size() - 1));
            controller.callback.onConnectionStateChange(controller.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            idle();
            return controller;
        }

        /** the command the app wrote last, waiting for it if it is still to come */
        String takeWrite() {
            await(() -> {
                byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
                // Before the first take any written value counts. After that the test waits for a
                // different array object than the last one taken, so a new write counts even with
                // the same bytes.
                return bytes != null && (written.isEmpty() || bytes != lastBytes);
            });
            lastBytes = shadowOf(gatt).getLatestWrittenBytes();
            written.add(hex(lastBytes));
            return written.get(written.size() - 1);
        }

        /**
         * Null until the first takeWrite, which is why the wait checks written.isEmpty() as well.
         */
        private byte[] lastBytes;

        /** the controller's reply, as a notification */
        void notifyApp(String hexValue) {
            // Two hex digits per byte, so "A501" gives {-91, 1}, because parseInt("A5", 16) is 165
            // and the cast wraps it to -91; with an odd length the last digit is dropped.
            byte[] value = new byte[hexValue.length() / 2];
            for (int i = 0; i < value.length; i++) {
                value[i] = (byte) Integer.parseInt(hexValue.substring(2 * i, 2 * i + 2), 16);
            }
            // The value is set before the callback, because the app reads it from the
            // characteristic it is handed.
            notify.setValue(value);
            callback.onCharacteristicChanged(gatt, notify);
            idle();
        }

        void assertClosed() {
            // True only once the app has called close() on this connection.
            assertTrue("the app closes the connection", shadowOf(gatt).isClosed());
        }
    }
}
