/*
 * Receives a loaded share icon bitmap and, unless it is already recycled, posts it with the row's
 * holder to the main handler; failures are ignored.
 */
package app.share.panel2

import android.graphics.Bitmap
import app.info.AppUtil
import j.g.x0.a.b.a.listener.BitmapCallback

class ShareIconLoadCallback(private val viewHolder: PlatformAdapter.PlatformItemViewHolder) :
    BitmapCallback {
    override fun onSuccess(bitmap: Bitmap) {
        if (!bitmap.isRecycled) {
            AppUtil.getMainHandler().post(BitmapUpdateRunnable(viewHolder, bitmap))
        }
    }

    override fun onFailed() {
        // do nothing
    }
}
