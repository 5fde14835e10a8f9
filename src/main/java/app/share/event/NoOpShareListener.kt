package app.share.event

import j.g.x0.a.b.a.d.ShareItem
import j.g.x0.a.b.a.listener.Marker
import j.g.x0.a.b.a.listener.TaskCallback
import j.g.x0.a.b.a.model.ShareContent

/**
 * Empty implementation; all methods are left empty for selective overriding.
 */
open class NoOpShareListener : TaskCallback {
    /**
     * Every callback is empty, so subclasses override only the ones they need.
     */
    override fun onResult(item: ShareItem?) {}
    override fun onCancel() {}
    override fun onLoading(loading: Boolean) {}

    /**
     * Returns false: the share goes on as picked unless a subclass takes it over.
     */
    override fun handleResult(item: ShareItem?, content: ShareContent?, marker: Marker?): Boolean = false
}
