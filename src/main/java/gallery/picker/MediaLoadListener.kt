/*
 * Glide request listener that removes an item from MediaAdapter's list when its image fails to
 * load, and notifies the adapter so the grid closes the gap. Both callbacks return false, so
 * Glide's default handling of the target still runs.
 */
package gallery.picker

import android.graphics.drawable.Drawable
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class MediaLoadListener(
    private val adapter: MediaAdapter,
    private val media: MediaStoreData,
) : RequestListener<Drawable> {
    // Media that fails to load is dropped from the grid.
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Nothing is removed if the adapter has no list yet.
        adapter.mediaList?.let {
            val index = it.indexOf(media)
            // indexOf uses equality and returns -1 when the item is already gone, for example
            // after an earlier failure removed it.
            if (index >= 0) {
                it.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
        // False lets Glide still apply its own failure handling to the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return false
    }

}
