/*
 * Process-wide entry for the privacy proxy: init stores the Application and StatsHost, then
 * optionally binds the device-info IPC service and hooks telephony system services. Each step has
 * its own AtomicBoolean, so repeated or concurrent calls run it at most once. prepareIpc reads the
 * lateinit application and adapter, so init must have run before it, or that access throws.
 */
package com.bytedance.privacy.proxy

import android.app.Application
import android.content.Context
import android.content.Intent
import app.log.Logger2
import app.privacy.device.DeviceInfoProvider
import app.privacy.deviceinfo.hook.PhoneIdentifierHandler
import app.privacy.deviceinfo.hook.ServiceHook
import app.privacy.deviceinfo.hook.TelephonyHookHandler
import app.stats.api.StatsHost
import com.bytedance.privacy.proxy.api.IDeviceInfoGetter
import com.bytedance.privacy.proxy.api.IPrivacyAudit
import com.bytedance.privacy.proxy.audit.PrivacyAudit
import com.bytedance.privacy.proxy.ipc.DeviceInfoRemoteService
import deviceinfo.DeviceInfoServiceConnection
import java.util.concurrent.atomic.AtomicBoolean

object PrivacyProxy {
    /**
     * Each flag flips to true before its work runs, so a step that throws is not retried by a
     * later call.
     */
    val inited = AtomicBoolean(false)
    val ipcInited = AtomicBoolean(false)
    val hooked = AtomicBoolean(false)

    lateinit var application: Application
    lateinit var adapter: StatsHost

    /**
     * 初始化隐私代理
     * @param application [Application]
     */
    @JvmStatic
    fun init(application: Application, adapter: StatsHost) {
        // Default path enables both the IPC binding and the service hooks.
        init(application, adapter, withIpc = true, withHook = true)
    }

    @JvmStatic
    fun init(application: Application, adapter: StatsHost, withIpc: Boolean, withHook: Boolean) {
        // Only the first caller stores the fields; later init calls are ignored even with other
        // arguments. Steps skipped by the flags can still be run later through prepareIpc or
        // installHook.
        if (inited.compareAndSet(false, true)) {
            this.application = application
            this.adapter = adapter
            if (withIpc) prepareIpc()
            if (withHook) installHook()
        }
    }

    @JvmStatic
    fun prepareIpc() {
        if (ipcInited.compareAndSet(false, true)) {
            // The remote device-info service is bound only when the stats host reports itself
            // disabled; BIND_AUTO_CREATE starts it if needed.
            if (!adapter.isEnabled) {
                Logger2.log("DeviceInfoDelegateNMP", "init")
                application.bindService(
                    Intent(application, DeviceInfoRemoteService::class.java),
                    DeviceInfoServiceConnection(),
                    Context.BIND_AUTO_CREATE
                )
            }
        }
    }

    /**
     * 执行 hook
     */
    @JvmStatic
    fun installHook() {
        if (hooked.compareAndSet(false, true)) {
            val serviceHook = ServiceHook.InstanceHolder.INSTANCE
            // The shared ServiceHook instance keeps its own initialized flag, checked under its
            // monitor, so the services are hooked once even if hooked is reset.
            synchronized(serviceHook) {
                if (!serviceHook.initialized) {
                    serviceHook.initialized = true
                    // Binder interface and Stub class are named by string, as they are internal
                    // platform classes.
                    ServiceHook.hookService(
                        "phone",
                        TelephonyHookHandler(),
                        "com.android.internal.telephony.ITelephony",
                        "com.android.internal.telephony.ITelephony\$Stub"
                    )
                    // Same for iphonesubinfo, whose calls go to PhoneIdentifierHandler.
                    ServiceHook.hookService(
                        "iphonesubinfo",
                        PhoneIdentifierHandler(),
                        "com.android.internal.telephony.IPhoneSubInfo",
                        "com.android.internal.telephony.IPhoneSubInfo\$Stub"
                    )
                }
            }
        }
    }

    /**
     * Both accessors return singleton objects typed as their API interfaces.
     */
    @JvmStatic
    fun deviceInfo(): IDeviceInfoGetter = DeviceInfoProvider

    @JvmStatic
    fun privacyAudit(): IPrivacyAudit = PrivacyAudit

}
