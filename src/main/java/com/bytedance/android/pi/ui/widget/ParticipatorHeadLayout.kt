/*
 * Shows a row of overlapping circular avatars followed by a pill-shaped count label, all inside
 * one inner FrameLayout. The constructor reads styled attributes, then init builds a fixed pool of
 * headMaxCount ImageViews plus the count TextView once. setParticipators binds avatars and count
 * text, and updateHeadLayout sizes and places everything from the view's current height; onLayout
 * repeats that whenever the bounds change. Clicks are told apart by view id and tag, then handed
 * to an OnHeadClickListener.
 */
package com.bytedance.android.pi.ui.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.image.transform.CircleWithBorderTransformation
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R

class ParticipatorHeadLayout : FrameLayout, View.OnClickListener {

    @Keep
    data class Participant(val uid: String, val avatarUrl: String, val userName: String)

    /**
     * Only read when init runs, where it fixes how many avatar views exist; there is no other
     * setter.
     */
    var headMaxCount = H_SHOW_MAX_COUNT
        private set
    /**
     * Horizontal step between avatars is (1 - overlapRatio) * height, e.g. height 40px with 0.3
     * gives a 28px step.
     */
    private var overlapRatio = 0.3f // 重叠/覆盖占比
    private var borderColor = ContextCompat.getColor(context, R.color.white)
    private var placeholderResId = -1
    private var headClickable = true
    private var countClickable = true
    private var reverseOrder = false
    private var headOffset = 0
    private var countNumberUnit: String? = null

    /**
     * Created once in init and rebound on every setParticipators; never recreated.
     */
    private val headViews = ArrayList<ImageView>()
    private val countView = TextView(context)
    private var countTextColor: Int = 0
    private var countTextSize = 0f
    private var countMinWidth = 0
    private var countPaddingHorizontal = 0
    private var countBackgroundColor: Int = 0
    private var borderWidth = 0f

    /**
     * Kept so updateHeadLayout, including the rerun from onLayout, knows how many avatars to
     * place.
     */
    private var participators: List<Participant>? = null

    private var headClickListener: OnHeadClickListener? = null
    var alwaysShowCountText = false // 总是显示额外计数

    //region 初始化、参数设置
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0) {
        initAttrs(context, attributeSet)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        // The numbers passed to the getters below are positions in this array, so reordering the
        // array silently changes which attribute each field reads.
        val typedArray = context.obtainStyledAttributes(
                attrs,
                intArrayOf(
                        R.attr.countView_background_color,
                        R.attr.countView_clickable,
                        R.attr.countView_margin,
                        R.attr.countView_minWidth,
                        R.attr.countView_number_unit,
                        R.attr.countView_padding_horizontal,
                        R.attr.countView_textColor,
                        R.attr.countView_textSize,
                        R.attr.head_border_color,
                        R.attr.head_border_width,
                        R.attr.head_clickable,
                        R.attr.head_max_count,
                        R.attr.head_offset,
                        R.attr.head_view_placeholder,
                        R.attr.reverse
                )
        )

        headMaxCount = typedArray.getInteger(11, H_SHOW_MAX_COUNT)
        placeholderResId = typedArray.getResourceId(13, -1)
        overlapRatio = typedArray.getFloat(12, 0.3f)
        // Ratios above 1 fall back to 0.3; exactly 1 gives a zero step, stacking every avatar on
        // the same spot.
        if (overlapRatio > 1) {
            overlapRatio = 0.3f
        }

        borderWidth = typedArray.getDimensionPixelSize(9, CommonUtils.dpToPx(CommonUtils.getAppContext(), 2f)).toFloat()
        borderColor = typedArray.getColor(8, ContextCompat.getColor(context, R.color.white))
        headClickable = typedArray.getBoolean(10, true)

        countMinWidth = typedArray.getDimensionPixelSize(3, CommonUtils.dpToPx(CommonUtils.getAppContext(), 28f))
        countTextSize = typedArray.getDimensionPixelSize(7, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, CommonUtils.application.resources.displayMetrics).toInt()).toFloat()
        countTextColor = typedArray.getColor(6, ContextCompat.getColor(context, R.color.black))
        countBackgroundColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.white))
        countPaddingHorizontal = typedArray.getDimensionPixelSize(5, 0)
        headOffset = typedArray.getDimensionPixelSize(2, 0)
        countNumberUnit = typedArray.getString(4)
        countClickable = typedArray.getBoolean(1, true)
        reverseOrder = typedArray.getBoolean(14, false)

        typedArray.recycle()

        // Must run after the attributes are read, since it uses headMaxCount, the clickable flags
        // and the count sizes.
        init()
    }

    private fun init() {
        isHorizontalScrollBarEnabled = false
        // Children of a FrameLayout stack on each other, so the horizontal spread comes only from
        // the left margins set in updateHeadLayout.
        val linearLayout = FrameLayout(context)
        for (i in 0 until headMaxCount) {
            val iv = ImageView(context)
            // Every avatar shares this id; onClick tells them apart by the Participant stored in
            // the tag.
            iv.id = R.id.avatar_head
            if (headClickable) {
                iv.setOnClickListener(this)
            }
            linearLayout.addView(iv)
            headViews.add(iv)
        }
        countView.id = R.id.avatar_count
        countView.minWidth = countMinWidth
        countView.setPadding(countPaddingHorizontal, 0, countPaddingHorizontal, 0)
        if (countClickable) {
            countView.setOnClickListener(this)
        }
        countView.setTextColor(countTextColor)
        countView.gravity = Gravity.CENTER
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize)

        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Insets the count label vertically by the border width.
        lp.topMargin = borderWidth.toInt()
        lp.bottomMargin = lp.topMargin
        lp.gravity = Gravity.CENTER_VERTICAL
        linearLayout.addView(countView, lp)
        addView(linearLayout, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setParticipators(participants: List<Participant>, totalCount: Int) {
        participators = participants

        // Hides every avatar first so ones left over from a longer earlier list disappear.
        headViews.forEach {
            it.isVisible = false
        }
        var start = 0
        // 计算数据和展示的item数量
        for (it in participants) {
            // The break below keeps start within the pool, e.g. 6 participants with 4 views binds
            // indices 0 to 3, then stops.
            val headView = headViews[start]
            var holder: Drawable? = null
            if (placeholderResId != -1) {
                holder = ContextCompat.getDrawable(context, placeholderResId)
            }
            CommonUtils.loadRoundedImage(headView, it.avatarUrl, holder, true,
                    CircleWithBorderTransformation(borderWidth, borderColor))
            headView.isVisible = true
            // Read back by onClick to report which participant was tapped.
            headView.tag = it

            if (start >= headMaxCount - 1) {
                break
            }
            start++
        }

        // totalCount 12 with no unit shows "12"; the unit is appended as given.
        countView.text = totalCount.toString() + (countNumberUnit ?: "")
        countView.tag = participants
        // With the default pool of 4, a total of 5 shows the label and 4 hides it, unless
        // alwaysShowCountText is set.
        countView.isVisible = if (alwaysShowCountText) true else totalCount > headViews.size

        // Before the first layout the height is 0, so sizes stay zero until onLayout calls this
        // again.
        updateHeadLayout()
    }

    fun setOnHeadClickListener(listener: OnHeadClickListener) {
        headClickListener = listener
    }


    private fun updateHeadLayout() {
        val viewWidth = (1 - overlapRatio) * this.height
        // Never more than the pool size, so a longer list still places only headMaxCount avatars.
        val dataSize = headViews.size.coerceAtMost(participators?.size ?: 0)
        var viewWith = 0
        if (dataSize > 0) {
            for (i in 0 until dataSize) {
                (headViews[i].layoutParams as LayoutParams).apply {
                    // Avatar i starts at i * step; with a 28px step that is 0, 28, 56, 84.
                    this.setMargins((viewWidth * i).toInt(), 0, 0, 0)
                    viewWith = this@ParticipatorHeadLayout.height
                    // Avatars are squares with the layout's height.
                    this.height = viewWith
                    this.width = viewWith

                    // Looping i upward brings the last index forward first and index 0 last, so
                    // earlier avatars end up drawn over later ones.
                    if (reverseOrder) {
                        headViews[dataSize - 1 - i].bringToFront()
                    }
                }
            }
        }

        // With 4 avatars, a 28px step and height 40, the default start is 112; headOffset 8 gives
        // 3 * 28 + 40 + 8 = 132.
        countView.layoutParams = (countView.layoutParams as LayoutParams).apply {
            this.marginStart = if (headOffset == 0) {
                // default 紧跟在重叠排列的头像之后
                (viewWidth * dataSize).toInt()
            } else {
                // 最后一个头像的起点 + 头像宽度 + headOffset
                ((dataSize - 1) * viewWidth).toInt() + viewWith + headOffset
            }
        }

        // Eight equal corner radii of half the height give rounded pill ends.
        val radius = this.height / 2f
        val outR = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        val r = RoundRectShape(outR, null, null)
        val shapeDrawable = ShapeDrawable(r)
        shapeDrawable.paint.color = countBackgroundColor
        shapeDrawable.paint.style = Paint.Style.FILL_AND_STROKE
        countView.background = shapeDrawable

        // The whole layout is hidden when there is no participant to show.
        isVisible = dataSize > 0
    }
    //endregion


    //region override
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Sizes and margins depend on the height, so they are recomputed only when the bounds
        // change.
        if (changed) {
            updateHeadLayout()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.avatar_head) {
            (v.tag as? Participant).also {
                headClickListener?.onHeadClick(v, it)
            }
        } else if (v.id == R.id.avatar_count) {
            (v.tag as? MutableList<Participant>).also {
                headClickListener?.onCountClick(v, it)
            }
        }
    }
    //endregion

    interface OnHeadClickListener {
        fun onHeadClick(headView: View, anchor: Participant?)

        fun onCountClick(countView: View, data: MutableList<Participant>?)
    }

    companion object {
        /**
         * Default pool size when head_max_count is not set.
         */
        const val H_SHOW_MAX_COUNT = 4
    }
}
