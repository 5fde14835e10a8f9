package app.privacy.deviceinfo

import android.os.Bundle
import deviceinfo.slotIndex

/**
 * Reads the query parameters that travel in a device-info request bundle.
 */
object BundleUtils {

    /**
     * The SIM slot the caller asked for, or -1 when the bundle names none.
     */
    @JvmStatic
    fun readSlotIndex(bundle: Bundle): Int = bundle.slotIndex
}
