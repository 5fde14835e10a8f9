/*
 * Process-wide TextFormatter slot; getInstance returns null while it is unset.
 */
package im.search.provider

import android.annotation.SuppressLint

object ProviderHolder {
    @SuppressLint("StaticFieldLeak")
    var provider: TextFormatter? = null
}
