package com.selnono.yunnanuc.testprojecttwo;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the chat screens that are open, in the order they were opened.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activities.add(activity);
    }

    public void popOneActivity(Activity activity) {
        activities.remove(activity);
    }
}
