/*
 * Stand-in for the part of Android's host that Robolectric lacks, put in place before the app runs: the
 * connectivity service keeps the network state as a sticky CONNECTIVITY_ACTION broadcast from boot, so
 * registering a receiver for it hands that state over at once; Robolectric keeps none.
 * This subclass of the manifest's Application (robolectric.properties names it for the tests and the start)
 * puts it in place, then runs the app's own onCreate.
 */
package stub;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.selnono.yunnanuc.testprojecttwo.YncceApplication;

public class HostApplication extends YncceApplication {

    @Override
    public void onCreate() {
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onCreate();
    }
}
