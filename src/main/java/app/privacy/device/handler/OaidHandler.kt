/*
 * Delegates the OAID lookup to the privacy proxy adapter on each live fetch.
 */
package app.privacy.device.handler

import android.content.Context
import com.bytedance.privacy.proxy.PrivacyProxy

internal class OaidHandler : BaseDeviceInfoHandler() {

    override fun fetchValue(context: Context): String? = PrivacyProxy.adapter.getOaid(context)
}
