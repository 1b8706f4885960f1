package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Tells whether the system lets this app post notifications.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
