/*
 * Property delegate that binds a Bundle extension property to one string key; an absent key reads
 * as null, and writing null stores null.
 */
package deviceinfo

import android.os.Bundle
import kotlin.reflect.KProperty

internal class BundleStringKey(val bundledKeyName: String) {

    operator fun getValue(thisBundle: Bundle, property: KProperty<*>): String? {
        return thisBundle.getString(bundledKeyName)
    }

    operator fun setValue(thisBundle: Bundle, property: KProperty<*>, s: String?) {
        thisBundle.putString(bundledKeyName, s)
    }
}
