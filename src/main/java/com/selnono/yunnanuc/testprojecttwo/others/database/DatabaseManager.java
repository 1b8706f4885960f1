/*
 * Keeps one app-wide database handle in an eagerly built instance: init closes any helper it
 * already holds, opens DB_NAME through ReleaseOpenHelper and builds a new UserProfileDao from a
 * fresh DaoMaster session, so getDao returns null until init has run.
 */
package com.selnono.yunnanuc.testprojecttwo.others.database;

import android.content.Context;

/**
 * Opens the app's database (again, on each init) and hands out its UserProfile DAO.
 */
public class DatabaseManager {
    private static final String DB_NAME = "yncce.db";
    private static final DatabaseManager instance = new DatabaseManager();
    private ReleaseOpenHelper mHelper;
    private UserProfileDao mDao;

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DatabaseManager init(Context context) {
        if (mHelper != null) {
            mHelper.close();
        }
        mHelper = new ReleaseOpenHelper(context.getApplicationContext(), DB_NAME);
        mDao = new DaoMaster(mHelper.getWritableDb()).newSession().getUserProfileDao();
        return this;
    }

    public UserProfileDao getDao() {
        return mDao;
    }
}
