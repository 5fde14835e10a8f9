/*
 * Base class that keeps its object only through an overridable weak reference.
 */
package j.g.e0.media.loader

import java.lang.ref.WeakReference

internal abstract class WeakHolder<WeakObject>(obj: WeakObject) {
    open var ref = WeakReference(obj)
}
