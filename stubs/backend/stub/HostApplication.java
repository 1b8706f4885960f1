/*
 * Stand-in for the parts of Android's host that Robolectric lacks, put in place before the app runs:
 * - the connectivity service keeps the network state as a sticky CONNECTIVITY_ACTION broadcast from boot, so
 *   registering a receiver for it hands that state over at once; Robolectric keeps none;
 * - a phone's own screens answer the app's system intents (the permission dialog, dialer, messages, camera,
 *   gallery, files, viewers, installer, settings, Bluetooth switch); Robolectric knows none, so with its
 *   activity check on (checkActivities) every such intent would fail as an undeclared screen does.
 * This subclass of the manifest's Application (robolectric.properties names it for the tests and the start)
 * does both, then runs the app's own onCreate.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.provider.Settings;

import com.selnono.yunnanuc.testprojecttwo.YncceApplication;

import org.robolectric.shadows.ShadowPackageManager;

public class HostApplication extends YncceApplication {

    private static final String[] SYSTEM_ACTIONS = {Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW,
            Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "android.settings.APP_NOTIFICATION_SETTINGS", BluetoothAdapter.ACTION_REQUEST_ENABLE};

    @Override
    public void onCreate() {
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the system's broadcast, not one the app sent: the tests read the app's own from the list
        shadowOf(this).clearBroadcastIntents();
        ShadowPackageManager packages = shadowOf(getPackageManager());
        // the package Robolectric's PackageManager names for the permission dialog
        ComponentName permissions = new ComponentName("org.robolectric.permissioncontroller", "GrantPermissionsActivity");
        packages.addActivityIfNotPresent(permissions);
        packages.addIntentFilterForActivity(permissions, filter(PackageManager.ACTION_REQUEST_PERMISSIONS));
        ComponentName phone = new ComponentName("stub.phone", "SystemActivity");
        packages.addActivityIfNotPresent(phone);
        IntentFilter noData = filter(SYSTEM_ACTIONS);
        IntentFilter schemes = filter(SYSTEM_ACTIONS);
        for (String scheme : new String[] {"tel", "smsto", "package", "content", "file"}) {
            schemes.addDataScheme(scheme);
        }
        IntentFilter typed = filter(SYSTEM_ACTIONS);
        typed.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            typed.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        packages.addIntentFilterForActivity(phone, noData);
        packages.addIntentFilterForActivity(phone, schemes);
        packages.addIntentFilterForActivity(phone, typed);
        super.onCreate();
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
