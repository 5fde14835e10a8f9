/*
 * Tracks the connection type and tells the NetworkListener objects it holds whenever the type
 * changes. It registers itself for connectivity broadcasts when the list reaches one listener and
 * unregisters when the list becomes empty.
 */
package com.bytedance.android.pi.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.download.NetworkListener
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil

object NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * Read once, when the object is first used, through the context from CommonUtils. It is the
     * baseline that onReceive compares against.
     */
    var networkType = AppUtil.getNetworkType(CommonUtils.getContext())

    private val listeners = mutableListOf<NetworkListener>()

    fun addListener(listener: NetworkListener?) {
        if (listener == null) return
        // Duplicates are ignored, so each listener gets each callback once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // The receiver is registered once the first listener arrives
        if (listeners.size == 1) {
            CommonUtils.getContext().registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    fun removeListener(listener: NetworkListener?) {
        if (listener == null) return
        // Unregisters only when a listener was actually removed and none remain. Removing a
        // listener that was never added does nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            CommonUtils.getContext().unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            val type = AppUtil.getNetworkType(context)
            if (networkType != type) {
                networkType = type
                // "WIFI" calls onError, "No" calls onStart, and any other type calls onFinish. For
                // example, going from "WIFI" to "No" calls onStart on every listener.
                when {
                    type == "WIFI" -> listeners.forEach { it.onError() }
                    type == "No" -> listeners.forEach { it.onStart() }
                    else -> listeners.forEach { it.onFinish() }
                }
            }
        }
    }
}
