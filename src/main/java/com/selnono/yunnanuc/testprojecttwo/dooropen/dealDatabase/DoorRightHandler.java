/*
 * Both methods wrap the given right string in a UserProfile with a fixed first argument and hand
 * it to the DAO's insertOrReplace. They differ only in that constant, "6789" or "101112".
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.dealDatabase;

import android.content.Context;

import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;

public class DoorRightHandler {
    public static void onSaveDoorRight(String rightData,Context context) {
        UserProfile temp = new UserProfile("6789",rightData);
        DatabaseManager.getInstance().getDao().insertOrReplace(temp);
    }
    public static void onSaveDoorRightTwo(String rightData,Context context) {
        UserProfile temp = new UserProfile("101112",rightData);
        DatabaseManager.getInstance().getDao().insertOrReplace(temp);
    }
}
