/*
 * A BroadcastReceiver that, on each broadcast it receives, checks Wi-Fi and mobile connectivity
 * through ConnectivityManager and reports "canUse" or "cannotUse" to the listener registered with
 * setNetListener. Without a listener, openNet and closeNet do nothing, so broadcasts have no
 * visible effect.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.netReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver  {

    private String typeName = "";
    private IOnNetListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device that reports no mobile network info is judged on Wi-Fi alone.
        if (mobileInfo == null) {
            if (wifiInfo != null && wifiInfo.isConnected()) {
                openNet();
            } else {
                closeNet();
            }
        } else {
            // The first three branches all report "canUse", so the outcome is usable when either
            // Wi-Fi or mobile is connected, and unusable only when neither is. For example,
            // disconnected Wi-Fi with connected mobile reaches the third branch and reports
            // "canUse".
            if (wifiInfo != null && wifiInfo.isConnected() && mobileInfo.isConnected()) {
                //wifi mobileNetwork都打开
                openNet();
            }else if(wifiInfo != null && wifiInfo.isConnected() && !mobileInfo.isConnected()) {
                //wifi打开 mobileNetwork关闭
                openNet();
            }else if((wifiInfo == null || !wifiInfo.isConnected()) && mobileInfo.isConnected()) {
                //wifi关闭 mobileNetwork打开
                openNet();
            }else {
                //wifi mobileNetwork都关闭
                closeNet();
            }
        }
    }

    public void setNetListener(IOnNetListener listener) {
        this.listener = listener;
    }

    public void openNet() {
        if (listener != null) {
            listener.onChange("canUse");
        }
    }

    public void closeNet() {
        if (listener != null) {
            listener.onChange("cannotUse");
        }
    }

    /**
     * msg is either "canUse" or "cannotUse".
     */
    public interface IOnNetListener {
        void onChange(String msg);
    }
}
