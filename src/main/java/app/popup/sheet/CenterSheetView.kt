/*
 * A FrameLayout whose show and hide only toggle visibility; it carries the config and close
 * callback read by the listener and runnable, and caches child views by id.
 */
package app.popup.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class CenterSheetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), CenterSheetActions {

    var config = CenterSheetConfig()
    var closeCallback: (() -> Unit)? = null

    var viewCache: HashMap<Int, View?>? = null

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun triggerCallback() {
        closeCallback?.let { it() }
    }

    override fun hide() {
        visibility = View.INVISIBLE
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val cache = viewCache!!
        var view: View? = cache[id]
        if (view == null) {
            view = findViewById(id)
            // A null result is stored, yet it is looked up again on the next call, since a stored
            // null reads the same as a miss.
            cache[id] = view
        }

        return view
    }
}
