/*
 * Serves the hardware serial number. The cached read is blocked with an empty string on Android 10
 * and above, or when READ_PHONE_STATE is not granted.
 */
package app.privacy.device.handler

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat

internal class SerialNumberHandler : BaseDeviceInfoHandler() {
    /**
     * Returning "" rather than null makes DeviceInfoProvider treat the read as a hit. In those two
     * cases no live fetch or audit happens.
     */
    override fun queryLocal(context: Context, type: String, params: Bundle?): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ""
        }

        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }

        return super.queryLocal(context, type, params)
    }

    @SuppressLint("MissingPermission")
    override fun fetchValue(context: Context): String? {
        // Uses Build.getSerial from API 26 and the Build.SERIAL field below it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL
    }
}
