/*
 * Keeps a list of listeners, and on each broadcast asks ConnectivityManager for the active network
 * and calls one of the two callbacks on every listener registered at that moment. Nothing stops
 * the same listener being added twice, and if it is, it is called twice per broadcast.
 */
package com.TALRIFEN.tms.myapplication.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for CONNECTIVITY_ACTION; tells each listener whether the active network is connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (a null info) counts as unavailable, the same as a network that is not
        // connected.
        boolean connected = info != null && info.isConnected();
        // Iterates over a copy, so a listener that adds or removes itself during its callback does
        // not break the loop.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
