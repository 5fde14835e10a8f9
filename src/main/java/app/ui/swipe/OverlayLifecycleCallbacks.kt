/*
 * Keeps overlays on the resumed activity: on resume it makes that activity's decor view the host
 * and re-attaches every stored overlay in ascending layer order; on stop it removes and forgets
 * all snapshot views.
 */
package app.ui.swipe

import android.app.Activity
import android.view.ViewGroup
import j.g.b.m0.leak.ref.ActivityCallbacks

class OverlayLifecycleCallbacks : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        OverlayManager.hostGroup = activity.window?.decorView as? ViewGroup
        OverlayManager.hostGroup?.let {
            for (layer in OverlayManager.viewsByLayer.keys) {
                OverlayManager.viewsByLayer[layer]?.forEach { view ->
                    OverlayManager.attachView(it, view, null)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        OverlayManager.snapshots.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        OverlayManager.snapshots.clear()
    }
}
