/*
 * Serves string device identifiers by type through a handler per type. Each call first tries the
 * handler's local cache. On a miss it queries a delegate and passes any fresh value back to the
 * handler's logEvent, which fills that cache. getStringValue drives the flow: it looks up the
 * handler, calls queryWithLock, then falls back to queryDelegate. A per-type ReentrantLock is
 * taken only on the miss path and released in getStringValue's finally block. Threads that wait on
 * that lock re-read the cache after the thread ahead of them has stored its value.
 */
package app.privacy.device

import android.annotation.SuppressLint
import android.os.Bundle
import app.stats.api.StatsBridge
import app.privacy.device.handler.AndroidIdHandler
import app.privacy.device.handler.MacAddressHandler
import app.privacy.device.handler.OaidHandler
import app.privacy.device.handler.SerialNumberHandler
import app.privacy.device.handler.TelephonyIdHandler
import deviceinfo.DeviceInfoGetter
import com.bytedance.privacy.proxy.PrivacyProxy
import com.bytedance.privacy.proxy.api.IDeviceInfoGetter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

@SuppressLint("CI_ByteDanceKotlinRules_Static_Names")
internal object DeviceInfoProvider : IDeviceInfoGetter {

    /**
     * Each telephony type gets its own TelephonyIdHandler instance. A type with no entry here
     * makes getStringValue return null at once.
     */
    private val deviceInfoHandlerMap: Map<String, StatsBridge<*>> by lazy {
        ConcurrentHashMap<String, StatsBridge<*>>().apply {
            put("DEVICE_ID", TelephonyIdHandler())
            put("IMEI", TelephonyIdHandler())
            put("IMSI", TelephonyIdHandler())
            put("MEID", TelephonyIdHandler())
            put("ICCID", TelephonyIdHandler())
            put("OAID", OaidHandler())
            put("MAC_ADDRESS", MacAddressHandler())
            put("ANDROID_ID", AndroidIdHandler())
            put("SN", SerialNumberHandler())
        }
    }

    /**
     * Evaluated once, on first use. When the adapter is enabled, live reads go back through the
     * handlers via MapDeviceInfoGetter; otherwise they go to DeviceInfoGetter. Changing isEnabled
     * later does not switch the delegate.
     */
    private val queryDelegate: IDeviceInfoGetter by lazy {
        if (PrivacyProxy.adapter.isEnabled) {
            MapDeviceInfoGetter(deviceInfoHandlerMap)
        } else {
            DeviceInfoGetter
        }
    }

    private val locksByType = ConcurrentHashMap<String, ReentrantLock>()

    // On a cache miss the lock stays held; getStringValue releases it.
    private fun queryWithLock(
        handler: StatsBridge<*>,
        type: String,
        data: Bundle?
    ): String? {
        // The cache is read once without the lock. Only on null does the thread take the type's
        // lock and read again, so a waiting thread can pick up a value stored by the thread that
        // held the lock.
        val lock = locksByType.getOrPut(type) { ReentrantLock() }
        var directResult = handler.queryLocal(
            PrivacyProxy.application,
            type,
            data
        ) as? String

        // Any non-null value counts as a hit, including "". For example, SerialNumberHandler
        // returns "" on Android 10, so getStringValue returns "" without calling the delegate.
        if (directResult == null) {
            lock.lock()
            directResult = handler.queryLocal(PrivacyProxy.application, type, data) as? String
        }

        return directResult
    }

    override fun getStringValue(type: String, data: Bundle?): String? {
        // Returns null until PrivacyProxy reports it has been initialized.
        if (!PrivacyProxy.inited.get()) return null

        val handler = deviceInfoHandlerMap[type] ?: return null
        return try {
            // A cached value returns from getStringValue itself. The finally block still runs and
            // unlocks the lock if the second, locked read produced the value.
            queryWithLock(handler, type, data)
                ?.also { cached -> return cached }

            // Only non-null fresh values reach logEvent, and that call is what lets the next
            // queryWithLock hit the cache.
            queryDelegate.getStringValue(type, data)?.also { fresh ->
                handler.logEvent(type, data, fresh)
            }
        } catch (t: Throwable) {
            // Any throwable from the handler or the delegate yields null.
            null
        } finally {
            // Unlocks only when this thread holds the lock, because the fast path never takes it.
            val lock = locksByType[type]
            if (lock?.isHeldByCurrentThread == true) {
                lock.unlock()
            }
        }
    }
}
