@file:JvmName("ShareImages")

package app.share.bitmap

import android.graphics.BitmapFactory
import android.net.Uri
import account.api.job.isHttpUrl
import app.share.ShareController
import app.share.util2.ShareProgressHelper
import j.g.x0.a.b.a.model.ShareContent

/**
 * Loads the content's share image as a platform thumbnail and hands its bytes to callback (null
 * when there is no image or it failed to load).
 */
fun loadShareImage(content: ShareContent?, callback: ByteArrayCallback?) {
    loadShareImageWithOptions(content, callback, true, false)
}

/**
 * Loads the content's share image (its bitmap, else its local path or url) and hands the bytes to
 * callback: as a platform thumbnail when raw (keeping alpha when withAlpha), else as a JPEG. The
 * share progress is shown while a remote image loads.
 */
fun loadShareImageWithOptions(content: ShareContent?, callback: ByteArrayCallback?, raw: Boolean, withAlpha: Boolean) {
    val listener = BitmapToBytesListener(callback, raw, withAlpha)
    val bitmap = content?.image
    if (bitmap != null && !bitmap.isRecycled) {
        listener.onSuccess(bitmap)
        return
    }
    val url = content?.imageUrl
    if (url.isNullOrEmpty()) {
        listener.onFailed()
        return
    }
    if (!isHttpUrl(url)) {
        val local = try {
            BitmapFactory.decodeFile(if (url.startsWith("file://")) Uri.parse(url).path else url)
        } catch (e: Throwable) {
            null
        }
        if (local != null) listener.onSuccess(local) else listener.onFailed()
        return
    }
    ShareProgressHelper.showProgress(content)
    ShareController.Holder.INSTANCE.loadImage(url, listener)
}
