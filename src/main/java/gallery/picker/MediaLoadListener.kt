package gallery.picker

import android.graphics.drawable.Drawable
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import j.e.a.p.a
import j.e.a.p.w.r_2
import j.e.a.t.f_2
import j.e.a.t.k.h_2

/**
 * Removes its item from the adapter when the image fails to load.
 */
class MediaLoadListener(
    private val adapter: MediaAdapter,
    private val media: MediaStoreData,
) : f_2<Drawable> {
    // Media that fails to load is dropped from the grid.
    override fun OooO00o(e: r_2?, model: Any?, target: h_2<Drawable>?, isFirstResource: Boolean): Boolean {
        adapter.mediaList?.let {
            // The item is looked up again because earlier removals shift positions. A negative
            // index means it is already gone.
            val index = it.indexOf(media)
            if (index >= 0) {
                it.removeAt(index)
                adapter.OooOOOO(index)
            }
        }
        return false
    }

    override fun OooO0O0(resource: Drawable?, model: Any?, target: h_2<Drawable>?, dataSource: a?, isFirstResource: Boolean): Boolean {
        return false
    }

}
