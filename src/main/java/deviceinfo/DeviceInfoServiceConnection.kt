/*
 * Receives bind callbacks and publishes the result into DeviceInfoGetter. On connect it stores a
 * usable interface and marks the state connected. On disconnect it clears the service, so later
 * requests fail at once and report "disconnected".
 */
package deviceinfo

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.log.Logger2
import app.privacy.deviceinfo.DeviceInfoInterface

internal class DeviceInfoServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        DeviceInfoGetter.remoteService = if (service == null) {
            null
        } else {
            // Returns the local object only when the binder lives in this process; otherwise the
            // binder is wrapped in Proxy2 for cross-process calls.
            val iInterface = service.queryLocalInterface("com.bytedance.privacy.proxy.IDeviceInfoInterface")
            if (iInterface != null && iInterface is DeviceInfoInterface) {
                iInterface
            } else {
                DeviceInfoInterface.Stub.Proxy2(service)
            }

        }
        DeviceInfoGetter.connectionState = "connected"
        Logger2.log("DeviceInfoDelegateNMP", "ipc onServiceConnected")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        DeviceInfoGetter.remoteService = null
        DeviceInfoGetter.connectionState = "disconnected"
        Logger2.log("DeviceInfoDelegateNMP", "ipc onServiceDisconnected")
    }
}
