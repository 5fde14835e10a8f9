/*
 * Grid adapter that shows each PicAttachment's origin image and reports taps through onItemClick
 * with the adapter position. The items property is replaced wholesale, so the caller must notify
 * the adapter afterwards.
 */
package app.mediachooser.tab.content

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.attachment.PicAttachment
import app.ui.util.FileUtils
import com.bytedance.android.pi.R
import com.bytedance.mediachooser.baseui.MediaChooserImageView
import java.io.File

internal class ContentImageAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClick: ((Int) -> Unit)? = null

    var items: List<PicAttachment> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tab_of_content_image_item, parent, false)
        return ImageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImageViewHolder
        val mediaAttachment: PicAttachment = items[position]
        val picUri = mediaAttachment.originImageUri
        // A string naming an existing local file becomes a file Uri; any other string, such as a
        // content or http one, is parsed as a Uri unchanged.
        val uri = if (FileUtils.isExistingFile(picUri)) {
            Uri.fromFile(File(picUri))
        } else {
            Uri.parse(picUri)
        }

        // Each cell is requested square at a quarter of the screen width, matching the fragment's
        // four-column grid; a 1080 px wide screen gives 270 by 270.
        val width = context.resources.displayMetrics.widthPixels / 4
        viewHolder.imageView.loadImage(
            uri,
            width,
            width,
            R.drawable.default_image_publisher
        )
    }

    private inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: MediaChooserImageView = itemView.findViewById(R.id.image_view)

        init {
            imageView.setOnClickListener {
                onItemClick?.invoke(adapterPosition)
            }
        }
    }
}
