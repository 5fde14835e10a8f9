/*
 * Client side of the device-info IPC: getStringValue sends the requested type and the caller's app
 * key to the bound remote service and returns the value from its reply.
 * DeviceInfoServiceConnection fills remoteService and connectionState. While remoteService is
 * null, each request logs an invoke exception tagged with the current state, for example
 * "ipc_binder_initializing" before the first bind, and returns null.
 */
package deviceinfo

import android.os.Bundle
import android.os.RemoteException
import app.privacy.deviceinfo.DeviceInfoInterface
import com.bytedance.privacy.proxy.PrivacyProxy
import com.bytedance.privacy.proxy.api.IDeviceInfoGetter
import eventlog.PrivacyEventLogger

internal object DeviceInfoGetter: IDeviceInfoGetter {

    @JvmStatic
    var remoteService: DeviceInfoInterface? = null
    @JvmStatic
    var connectionState = "initializing"


    override fun getStringValue(type: String, bundle: Bundle?): String? {

        // Read once into a local so the null check and the call below use the same instance, even
        // if a connection callback changes the field in between.
        val deviceInfo = remoteService
        if (deviceInfo == null) {
            PrivacyEventLogger.reportInvokeException(type, Throwable("ipc_binder_$connectionState"))
            return null
        } else {

            // A bundle passed in by the caller is reused and changed in place.
            val params = bundle ?: Bundle()
            params.deviceInfoType = type

            params.invokerProcessName = PrivacyProxy.adapter.getAppKey()

            val result: Bundle?
            try {
                result = deviceInfo.getDeviceInfo(params)
            } catch (exception: RemoteException) {
                PrivacyEventLogger.reportInvokeException(type, exception)
                return null
            }
            return result?.deviceInfoValue
        }
    }
}
