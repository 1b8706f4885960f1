package com.selnono.yunnanuc.testprojecttwo;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand (SpUtils and many screens).
 * YncceApplication, the manifest's Application, hands it over before any screen starts.
 */
public class Yncce {
    private static Context context;

    static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getApplicationContext() {
        return context;
    }
}
