/*
 * Process-wide singleton, created lazily by the holder class, that tracks whether a network is
 * available. It does this through a broadcast receiver for connectivity changes. isHasNet stays
 * false until gainReciver has registered the receiver and it reports "canUse".
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.selnono.yunnanuc.testprojecttwo.helper.net.netReceiver.NetworkChangeReceiver;

public class NetStateManager {
    /**
     * Read directly by other classes. Only the exact statuses "cannotUse" and "canUse" change it;
     * any other status leaves the last value.
     */
    public boolean isHasNet=false;

    public static NetStateManager getInstance(){
        return NetStateManager.Holder.INSTANCE;
    }

    private static final class Holder {
        private static final NetStateManager INSTANCE = new NetStateManager();
    }

    /**
     * Each call registers a new receiver on the given context, so repeated calls add more
     * listeners that all write the same flag.
     */
    public void gainReciver(Context context){
        NetworkChangeReceiver receiver=new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.setNetListener(new NetworkChangeReceiver.IOnNetListener() {
            @Override
            public void onChange(String status) {
                if(status.equals("cannotUse")){
                    isHasNet=false;
                }else if(status.equals("canUse")){
                    isHasNet=true;
                }
            }
        });
        context.registerReceiver(receiver,filter);
    }
}
