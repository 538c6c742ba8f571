/*
 * Stand-in for the Play billing sample's receiver of the store's purchases-updated broadcast.
 */
package com.android.vending.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private final IabBroadcastListener listener;

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener throws here; the sample's receiver skips it.
        listener.receivedBroadcast();
    }
}
