package app.share.event

import sharesdk.api.item.ShareItem
import j.g.x0.a.b.a.listener.TaskCallback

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
}
