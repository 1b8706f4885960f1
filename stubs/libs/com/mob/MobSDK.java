// Stand-in for MobSDK (the Mob sharing platform's core): hands out the application context and takes
// the privacy-policy consent.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static boolean policyGranted;

    /**
     * The application context of the running app (the process's Application).
     */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Records the user's consent to the sharing service's privacy policy. The callback may be null.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
