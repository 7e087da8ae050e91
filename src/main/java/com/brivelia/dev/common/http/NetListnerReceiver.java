/*
 * On each broadcast it receives, reads the active network and passes the connected state and
 * network type to its listener.
 */
package com.brivelia.dev.common.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether a network is connected, and of which type, on each connectivity
 * broadcast.
 */
public class NetListnerReceiver extends BroadcastReceiver {
    private final Context mContext;
    private final NetListener mListener;

    public NetListnerReceiver(Context context, NetListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context stored at construction, not the broadcast's, supplies the connectivity
        // service.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // The type is a ConnectivityManager TYPE_ constant when connected and -1 otherwise; a
        // network that is still connecting also reports false and -1.
        mListener.onNetChanged(connected, connected ? info.getType() : -1);
    }

    public interface NetListener {
        void onNetChanged(boolean status, int type);

        void onNetChanged(boolean isBind);
    }
}
