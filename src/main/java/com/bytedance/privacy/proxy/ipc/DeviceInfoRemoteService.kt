/*
 * Bound service that lets other processes request collected device data: each onBind call returns
 * a new DeviceInfoHandler as the binder, while onCreate and onDestroy only log.
 */
package com.bytedance.privacy.proxy.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.log.Logger2
import deviceinfo.DeviceInfoHandler

/**
 * 为其他进程提供采集数据能力的Service.
 */
class DeviceInfoRemoteService : Service() {

    override fun onBind(intent: Intent): IBinder { //收到外来进程的调用
        Logger2.log("DeviceInfoRemoteService", "onBind")
        return DeviceInfoHandler() // 用于采集其他进程申请的数据.
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.log("DeviceInfoRemoteService", "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log("DeviceInfoRemoteService", "onDestroy")
    }
}
