package gallery.picker

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import g.o.a.k_2

/**
 * Shows the images as a grid of square cells.
 */
class MediaAdapter(
    private val fragment: k_2,
) : RecyclerView.e_2<MediaAdapter.MediaViewHolder>() {

    var listener: ImagePickerListener? = null

    var mediaList: MutableList<MediaStoreData>? = null

    /**
     * Each cell is a quarter of the screen width, e.g. 1080 px gives 270 px. This is computed once
     * per adapter.
     */
    val columnWidth = CommonUtils.getScreenWidth() / 4

    override fun OooO0o(): Int {
        return mediaList?.size ?: 0
    }

    override fun OooOOo0(holder: MediaViewHolder, position: Int) {
        val item = mediaList!![position]
        // The bound item is stored on the holder so a click reports the item now shown, not a
        // recycled one.
        holder.media = item
        CommonUtils.getImageRequestManagerFromFragment(fragment)
            .OooOOoo(item.uri)
            .OoooO()
            .o000oOoO(j.e.a.p.w.k_2.OooO00o)
            .OoooO0(MediaLoadListener(this, item))
            .OoooOoo(j.e.a.u.d(item.mimeType, item.dateModified, item.orientation))
            .Oooo0O0(holder.imageView)
    }

    override fun OooOo00(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val imageView = ImageView(parent.context)
        return MediaViewHolder(imageView)
    }

    inner class MediaViewHolder(val imageView: ImageView) : RecyclerView.a0(imageView), View.OnClickListener {
        var media: MediaStoreData? = null

        init {
            imageView.layoutParams = ViewGroup.LayoutParams(columnWidth, columnWidth)
            // A 0.5 dp padding on every side leaves a thin gap between cells.
            val padding = CommonUtils.dp2px(CommonUtils.getContext(), 0.5f)
            imageView.setPadding(padding, padding, padding, padding)
            imageView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A holder that has never been bound ignores clicks.
            val media = media ?: return
            listener?.onImageSelected(media)
            fragment.OoooO0()
        }
    }
}
