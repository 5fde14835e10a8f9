/*
 * Maps each LynxView to its event builder with weak keys, so entries can vanish once the view is
 * collected.
 */
package app.hybrid.monitor.view

import app.hybrid.monitor.event.JsonEventBuilder
import com.zenlafen.tasm.LynxView
import java.util.WeakHashMap

abstract class ViewCache<C : JsonEventBuilder> {
    protected val views = WeakHashMap<LynxView, C>()

    fun getByView(view: LynxView): C? = views[view]
}
