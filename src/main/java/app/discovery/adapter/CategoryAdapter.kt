/*
 * Shows a list of categories as tiles, each with a circle-cropped image loaded from the category's
 * image URL and its name as the title. Every tile is sized to an equal share of the screen width,
 * set by the span count given to the constructor. Taps on a tile go to a CategoryItemClickListener
 * built with this adapter, the category and its position, and the public listener field is where
 * callers register for category clicks.
 */
package app.discovery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.Category
import com.bytedance.android.pi.ui.widget.imageview.OvalImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class CategoryAdapter(
    private val context: Context,
    private val categories: List<Category>,
    spanCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: OnCategoryClickListener? = null
    /**
     * The constructor's span count replaces this default in the init block, which runs after this
     * initializer because it comes later in the class.
     */
    private var spanCount = 1
    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * The cast holds because getItemViewType always returns 0 and onCreateViewHolder always builds
     * a TopicViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as TopicViewHolder
        val category = categories[position]
        category?.let {
            item.title.text = it.name
            CommonUtils.getImageRequestManagerFromContext(context)
                .load(it.imageUrl)
                .transform(CircleCrop())
                .into(item.image)

            holder.itemView.setOnClickListener(CategoryItemClickListener(this, category, position))

            // Each item takes an equal share of the screen width
            val layoutParams = holder.itemView.layoutParams
            (layoutParams as GridLayoutManager.LayoutParams).width =
                context.resources.displayMetrics.widthPixels / spanCount
            holder.itemView.layoutParams = layoutParams
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TopicViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_topic_item,
                parent, false
            ))
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    init {
        this.spanCount = spanCount
    }


    inner class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: OvalImageView
        val title: TextView

        init {
            image = view.findViewById<View>(R.id.hotActivityImage) as OvalImageView
            // A 3 dp stroke, converted to pixels through the application context.
            image.setStrokeWidth(CommonUtils.dpToPx(CommonUtils.getAppContext(), 3))
            title = view.findViewById<View>(R.id.title) as TextView
        }
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(category: Category?, position: Int)
    }
}
