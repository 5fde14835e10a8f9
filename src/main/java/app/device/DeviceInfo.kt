/*
 * Reads the device brand, model and Android version from Build once, when the object is first
 * accessed.
 */
package app.device

import android.os.Build

object DeviceInfo {
    val brand: String = Build.BRAND
    val model: String = Build.MODEL
    val sdkInt: Int = Build.VERSION.SDK_INT
    private val sdk: String = Build.VERSION.RELEASE
}
