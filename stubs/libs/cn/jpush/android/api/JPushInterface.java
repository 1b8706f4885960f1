// Stand-in for JPush (the push service's client). It holds its registration id and the badge
// number in its own preferences; no push ever arrives here.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers this install with the push service once; the id it gets stays for later starts.
     */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString("registrationId", "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            sp.edit().putString("registrationId", id).apply();
        }
    }

    /**
     * The id from init, or "" before this install registered.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    /**
     * The number shown on the launcher icon.
     */
    public static void setBadgeNumber(Context context, int num) {
        prefs(context).edit().putInt("badgeNumber", num).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
