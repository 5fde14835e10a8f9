/*
 * On each broadcast it receives, posts a task to the shared async event manager, so the network
 * check and the cloud-control fetch run off the receiver callback.
 */
package com.monitor.cloudmessage.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cloud.monitor.CloudMessageManager;
import app.thread.AsyncEventManager;
import app.network.util.NetworkUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        AsyncEventManager.Holder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                // The cloud control is fetched only while a network is available.
                if (NetworkUtils.isNetworkAvailable(context)){
                    CloudMessageManager.getInstance().fetchCloudControl();
                }
            }
        });
    }
}
