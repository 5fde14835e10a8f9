package deviceinfo

import android.os.Bundle
import kotlin.reflect.KProperty

/**
 * Backs an Int property with one bundle entry. The second argument is the default, not a position.
 */
internal class BundleIntKey(
    val bundledKeyName: String,
    // returned when the bundle has no value for the key
    val index: Int
) {

    operator fun getValue(thisBundle: Bundle, property: KProperty<*>): Int {
        // When the key is absent, this returns the default, so slotIndex reads -1.
        return thisBundle.getInt(bundledKeyName, index)
    }

    operator fun setValue(thisBundle: Bundle, property: KProperty<*>, value: Int) {
        thisBundle.putInt(bundledKeyName, value)
    }
}
