/*
 * Reads the Android ID from secure settings on each live fetch; the base class handles caching it.
 */
package app.privacy.device.handler

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

internal class AndroidIdHandler : BaseDeviceInfoHandler() {

    @SuppressLint("HardwareIds")
    override fun fetchValue(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, "android_id")
}
