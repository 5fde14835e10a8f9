package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import download.service.DownloadManager;
import download.service.impl.NetworkMonitor;

/**
 * Connectivity receiver that DownloadManager.initialize registers for CONNECTIVITY_CHANGE: when a
 * network is there again, the tasks waiting on the retry schedule get a pass.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (DownloadManager.getContext() == null && context != null) {
            DownloadManager.setContext(context);
        }
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        if (monitor.getNetworkType() != NetworkMonitor.NETWORK_NONE) {
            monitor.notifyNetworkState(1, false);
        }
    }
}
