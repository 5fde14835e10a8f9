/*
 * Service-side binder stub: it answers each request with a new bundle that echoes the type and the
 * provider's value. A request without a type gets an empty reply, so the client reads null.
 */
package deviceinfo

import android.os.Bundle
import app.privacy.device.DeviceInfoProvider
import app.privacy.deviceinfo.DeviceInfoInterface

internal class DeviceInfoHandler: DeviceInfoInterface.Stub() {
    override fun getDeviceInfo(params: Bundle): Bundle {
        val result = Bundle()
        params.deviceInfoType?.let {

            result.deviceInfoType = it

            val data = DeviceInfoProvider.getStringValue(it, params)
            result.deviceInfoValue = data
        }
        return result
    }
}
