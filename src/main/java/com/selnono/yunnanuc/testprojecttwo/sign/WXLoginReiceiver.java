/*
 * Receives broadcasts but takes no action; onReceive has an empty body.
 */
package com.selnono.yunnanuc.testprojecttwo.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WXLoginReiceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
