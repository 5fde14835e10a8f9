/*
 * Reads the running device's Android build properties once, when the class initializes, and
 * exposes them as constants that other code can use without referring to Build.
 */
package app.device2;

import android.os.Build;

public final class DeviceInfo {
    public static final int sdkVersion    = Build.VERSION.SDK_INT;
    public static final String device     = Build.DEVICE;
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model      = Build.MODEL;
    public static final String hardware   = Build.HARDWARE;
    public static final String brand      = Build.BRAND;
}
