/*
 * Fetches the device MAC address. On API 23 and above it first asks PushUtils, then falls back to
 * the Wi-Fi connection info from BDWifiManager. Any exception in either step gives null.
 */
package app.privacy.device.handler

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import app.common.StringUtils
import app.handler.PushUtils
import com.bytedance.bdauditsdkbase.service.BDWifiManager
import com.bytedance.knot.base.Context as KnotContext

internal class MacAddressHandler : BaseDeviceInfoHandler() {

    override fun fetchValue(context: Context): String? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val address = PushUtils.getMacAddress()
                // A non-empty PushUtils address wins; an empty one falls through to the Wi-Fi
                // path.
                if (StringUtils.isEmptyString(address).not()) return address
            }

            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            KnotContext.createInstance(
                wifiManager,
                null,
                "com/bytedance/privacy/proxy/utils/MacAddressUtils",
                "getMacAddress",
                ""
            )
            // The value comes from BDWifiManager's connection info; the WifiManager above is
            // passed only to KnotContext.createInstance.
            val connectionInfo = BDWifiManager.getInstance().getConnectionInfo()

            connectionInfo?.macAddress
        } catch (t: Throwable) {
            // Returning null here means the base class audits nothing for this fetch.
            null
        }
    }
}
