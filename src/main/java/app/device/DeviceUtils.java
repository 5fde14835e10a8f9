package app.device;

import android.os.Build;

/**
 * Device brand checks.
 */
public class DeviceUtils {

    /** Whether Build.BRAND or Build.MANUFACTURER is brand, case ignored. */
    public static boolean isBrand(String brand) {
        return brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }
}
