/*
 * Copies every entry of an optional bundle into a target bundle.
 */
package app.main.friend

import android.os.Bundle

class BundleCopyAction(val bundle: Bundle?) : (Bundle) -> Unit {
    override fun invoke(target: Bundle) {
        bundle?.let {
            target.putAll(it)
        }
    }
}
