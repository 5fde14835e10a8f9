/*
 * Turns a box title and index into a function that writes them into a Bundle under "box_title" and
 * "box_index".
 */
package app.home.notice.group

import android.os.Bundle

class BoxInfoBundleSetter(private val title: String?, private val index: String?) :
    Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("box_title", title)
        bundle.putString("box_index", index)
    }
}
