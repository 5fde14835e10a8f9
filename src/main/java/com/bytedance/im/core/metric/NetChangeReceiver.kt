/*
 * Reacts to each network-change broadcast by checking data connectivity through ReportConfig and
 * logging it. Only a change from the stored state to connected, while ImState is active and the
 * client is initialized, calls startLink(3). Errors are printed and reported instead of escaping
 * onReceive.
 */
package com.bytedance.im.core.metric

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import im.session.base.ImContext
import im.order.ReportConfig
import app.common.im.core.util.ImState
import app.msg.index.ImDatabaseDao
import im.link.LinkLog

/**
 * 网络变化的广播接收器
 */
class NetChangeReceiver : BroadcastReceiver() {

    /**
     * 网络变化
     */
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val isConnected = ReportConfig.isDataNetworkConnected(ReportConfig.appContext)

            LinkLog.logMessage("imsdk", "monitorNetChange dataNetworkInfo.isConnected  = $isConnected")
            if (isConnected != ReportConfig.lastConnected) {
                if (isConnected) { // 网络连接建立
                    if (ImState.isActive()) {
                        val client = ImContext.getInstance()
                        if (client.isInitialized) {
                            ImContext.getInstance().startLink(3)
                        }
                    }
                }
            }
            // Saved even when unchanged, so the next broadcast compares against this result.
            ReportConfig.lastConnected = isConnected
        } catch (e: Exception) {
            e.printStackTrace()
            ImDatabaseDao.reportException(e)
        }
    }

}
