/*
 * Shows the queue of chosen images as a horizontal RecyclerView that grows and fades in or out
 * through a single elastic ValueAnimator. setData replaces the adapter's path list and selects the
 * first path. setSelect moves the highlight by refreshing only the old and new rows. On each frame
 * the animator drives setHeight and the list alpha. When the animator ends with the list fully
 * transparent it empties the data, and it reports show and hide to OnImageSelectListener.
 * prefetchImage binds holders ahead of time into the recycled pool, so their images start loading
 * before their rows are displayed.
 */
package com.bytedance.mediachooser.image.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.common.base.ui.ext.dpToPx
import app.common.base.ui.ext.isUrl
import app.common.base.ui.ext.visible
import app.media.base.anim.ElasticInterpolator
import j.g.e0.media.chooser.ChosenImageClickListener
import com.bytedance.android.pi.R
import com.bytedance.mediachooser.baseui.MediaChooserImageView
import com.bytedance.mediachooser.image.utils.CenterLayoutManager
import java.io.File

/**
 * 已选图片队列列表
 */
class ChosenImageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val layoutId = R.layout.mediachooser_chosen_image_list_view
    /**
     * Height at fraction 1; setHeight multiplies it by the animated fraction.
     */
    private val maxHeightDp = 88.dpToPx()

    private lateinit var rootView: View
    private var recyclerView: RecyclerView? = null
    val chosenAdapter = ChosenImageAdapter()

    /**
     * 回调函数
     */
    var onImageSelectListener: OnImageSelectListener? = null

    private val elasticInterpolator = ElasticInterpolator(4.0f)
    private val animationDuration = 300L
    /**
     * Paths already prefetched into the recycled pool, checked so the same path is not inflated
     * and bound twice; entries are only added, never removed, here.
     */
    private val pendingPaths = ArrayList<String>()

    val animator = ValueAnimator.ofFloat(0f, 1f)
            .apply {
                interpolator = elasticInterpolator
                duration = animationDuration

                addUpdateListener {
                    // A value that is not a Float skips the frame instead of throwing.
                    val value: Float = it.animatedValue as? Float ?: return@addUpdateListener
                    // Height and alpha follow the same value, so at 0 the list is both collapsed
                    // and transparent, and setHeight also makes the view invisible.
                    setHeight(value)
                    recyclerView?.alpha = value
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(p0: Animator?) {
                        // Only an end at alpha 0 counts as collapsed, and the chosen list is
                        // emptied then; onChosenListHide is still called after every end,
                        // whichever direction ran.
                        if (recyclerView?.alpha?.let { it <= 0f } == true) {
                            chosenAdapter.datas.clear()
                            chosenAdapter.notifyDataSetChanged()
                        }
                        onImageSelectListener?.onChosenListHide()
                    }

                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        // Makes the view visible before the first frame so growth from height 0
                        // can be seen.
                        this@ChosenImageListView.visible()
                        onImageSelectListener?.onChosenListShow()
                    }

                })
            }


    init {
        // With a root given, View.inflate attaches the layout to this FrameLayout and returns the
        // root, so rootView is this view.
        rootView = View.inflate(context, layoutId, this)
        recyclerView = rootView.findViewById(R.id.ve_image_list)
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.apply {
            // Turning change animations off stops the notifyItemChanged calls from setSelect from
            // cross-fading rows when the highlight moves.
            supportsChangeAnimations = false
        }
        val layout = CenterLayoutManager(context)
        layout.orientation = RecyclerView.HORIZONTAL
        recyclerView?.layoutManager = layout
        recyclerView?.adapter = chosenAdapter
        recyclerView?.addItemDecoration(SpacingItemDecoration())
        chosenAdapter.notifyDataSetChanged()
    }

    /**
     * 处理回调透传
     */
    interface OnImageSelectListener {
        fun onImageSelected(path: String, position: Int)
        /**
         * 展开显示
         */
        fun onChosenListShow()
        /**
         * 收起消失
         */
        fun onChosenListHide()
    }

    /**
     * 预加载已选图片
     */
    fun prefetchImage(path: String) {
        // Skips empty paths and paths already listed or already prefetched, so each path gets at
        // most one warmed holder.
        if (path.isEmpty() || chosenAdapter.datas.contains(path) || pendingPaths.contains(path)) return
        val recyclerView = recyclerView ?: return
        val context = context ?: return
        val view =
            LayoutInflater.from(context).inflate(chosenAdapter.layoutId, recyclerView, false)
        val holder = ChosenImageViewHolder(
            view
        )
        holder.bind(path)
        // The pooled holder keeps its imagePath, so if the adapter reuses it for the same path,
        // onBindViewHolder does not reload the image.
        recyclerView.recycledViewPool.putRecycledView(holder)
        pendingPaths.add(path)
    }

    /**
     * 当前选择图片个数
     */
    fun getChosenCount(): Int {
        return chosenAdapter.getItemCount()
    }

    /**
     * 滚动到指定位置居中显示
     */
    fun smoothScrollToPosition(position: Int) {
        // A fresh RecyclerView.State is passed because the call needs one; nothing happens unless
        // the layout manager is a CenterLayoutManager.
        recyclerView?.let {
            (it.layoutManager as? CenterLayoutManager)?.smoothScrollToPosition(it, RecyclerView.State(), position)
        }
    }

    /**
     * 赋值一个新的数据源，传入已选择的图片路径
     */
    fun setData(datas: List<String>) {
        chosenAdapter.setData(datas)
        if (datas.isEmpty()) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
        }
    }

    /**
     * 设置高度，自动处理可见性
     */
    fun setHeight(fraction: Float) {
        // Fractions are not clamped; e.g. a maximum of 200 px and a fraction of 0.25 give a height
        // of 50 px.
        val height = maxHeightDp.toFloat() * fraction
        layoutParams?.let {
            layoutParams.height = height.toInt()
            // Reassigning layoutParams requests a new layout so the height change takes effect.
            layoutParams = layoutParams
        }
        // Zero or negative fractions hide the view, and any positive fraction shows it.
        if (fraction <= 0) {
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
        }
    }
    /**
     * 外部选中
     */
    fun setSelect(path: String) {
        chosenAdapter.setSelect(path)
    }

    /**
     * 队列的Adapter
     */
    inner class ChosenImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val layoutId = R.layout.mediachooser_chosen_image_item_view

        /** The list view this adapter fills; its item clicks report through it. */
        val owner: ChosenImageListView
            get() = this@ChosenImageListView
        /**
         * "-" means no selection and is what an empty list leaves here.
         */
        var selectedPath = "-"

        var datas = ArrayList<String>()

        fun setData(data: List<String>) {
            datas.clear()
            datas.addAll(data)
            // The first path becomes selected after every replace; e.g. [a, b] selects a, and []
            // selects "-".
            selectedPath = datas.getOrElse(0) {
                "-"
            }
            notifyDataSetChanged()
        }

        fun setSelect(path: String) {
            // Indices are read before selectedPath changes so that both the old and new rows
            // refresh; an index of -1 for a path not in the list skips that refresh.
            val oldIndex = datas.indexOf(selectedPath)
            val selectIndex = datas.indexOf(path)
            selectedPath = path
            if (oldIndex >= 0) notifyItemChanged(oldIndex)
            if (selectIndex >= 0) notifyItemChanged(selectIndex)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return ChosenImageViewHolder(
                view
            )
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ChosenImageViewHolder
            if (position < 0 || position >= datas.size) return
            val path = datas[position]
            val selected = selectedPath == path
            viewHolder.imageView.isSelected = selected
            // The image and click listener are rebound only when the holder shows a different
            // path, so a selection change just toggles isSelected without reloading.
            if (path != viewHolder.imagePath) {
                viewHolder.bind(path)
                viewHolder.itemView.setOnClickListener(ChosenImageClickListener(this, path))
            }
        }
    }

    /**
     * 绑定数据处理显示
     */
    class ChosenImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val imageSize = 56.dpToPx()

        val imageView: MediaChooserImageView = itemView.findViewById(R.id.ve_filter_image_shortcut)

        var imagePath = ""
        fun bind(path: String) {
            // Ignores empty paths and does not reload a path that is already bound.
            if (path.isEmpty()) return
            if (imagePath == path) {
                return
            }
            imagePath = path
            val url = if (isUrl(path) || imagePath.startsWith("content://") || imagePath.startsWith("file://")) {
                Uri.parse(imagePath).toString()
            } else {
                Uri.fromFile(File(imagePath)).toString()
            }

            imageView.loadImage(Uri.parse(url), imageSize, imageSize)

        }
    }

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            position: Int,
            parent: RecyclerView
        ) {
            // Only the ends get spacing: 10 dp before the first item and 14 dp after the last; a
            // single item gets only the left offset because the first branch wins.
            if (position == 0) {
                outRect.left = 10.dpToPx()
            } else if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.right = 14.dpToPx()
            }
        }
    }

}
