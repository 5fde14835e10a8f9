/*
 * Shows a list of MediaStoreData as square ImageViews and loads each image through the request
 * manager CommonUtils obtains for the fragment. MediaStoreSignature keys the disk cache on MIME
 * type, modification date and orientation, so an edited image is reloaded rather than served
 * stale. Tapping a cell reports the item to the listener and dismisses the fragment. mediaList is
 * mutable so MediaLoadListener can drop items whose load fails.
 */
package gallery.picker

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.MediaStoreSignature

class MediaAdapter(
    private val fragment: DialogFragment,
) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    var listener: ImagePickerListener? = null

    var mediaList: MutableList<MediaStoreData>? = null

    /**
     * Computed once per adapter. For example, a 1080-pixel-wide screen gives 270-pixel square
     * cells.
     */
    val columnWidth = CommonUtils.getScreenWidth() / 4

    override fun getItemCount(): Int {
        return mediaList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // The assertion holds because a null list makes getItemCount return 0, so no position is
        // ever bound.
        val item = mediaList!![position]
        // Stored on each bind so a recycled holder reports its current item when clicked.
        holder.media = item
        CommonUtils.getImageRequestManagerFromFragment(fragment)
            .load(item.uri)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(MediaLoadListener(this, item))
            .signature(MediaStoreSignature(item.mimeType, item.dateModified, item.orientation))
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val imageView = ImageView(parent.context)
        return MediaViewHolder(imageView)
    }

    inner class MediaViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView), View.OnClickListener {
        var media: MediaStoreData? = null

        init {
            imageView.layoutParams = ViewGroup.LayoutParams(columnWidth, columnWidth)
            val padding = CommonUtils.dp2px(CommonUtils.getContext(), 0.5f)
            imageView.setPadding(padding, padding, padding, padding)
            imageView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Clicks that arrive before any item is bound are ignored.
            val media = media ?: return
            listener?.onImageSelected(media)
            fragment.dismiss()
        }
    }
}
