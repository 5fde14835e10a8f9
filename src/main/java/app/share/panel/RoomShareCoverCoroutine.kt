/*
 * Shows the given bitmap in the room share cover image view found under this view.
 */
package app.share.panel

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bytedance.android.pi.R

/**
 *  封面图赋值 (异步)
 */
internal fun View.roomShareCoverCoroutine(bitmap: Bitmap) {
    findViewById<ImageView>(R.id.iv_room_share_cover).setImageBitmap(bitmap)
}
