package com.selnono.yunnanuc.testprojecttwo;

import android.app.Application;

import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;

/**
 * The manifest's Application: gives Yncce the context and opens the database before any screen starts.
 */
public class YncceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Yncce.init(this);
        DatabaseManager.getInstance().init(this);
    }
}
