/*
 * Renders one tab from a TabItemConfig, whose icon and title switch looks with the view's selected
 * state. A separate tip badge shows a count through setTipNumber, independently of bind.
 */
package app.home2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.hybrid.monitor.util.viewBinding
import app.im.avatar.getColorCompat
import app.im.avatar.getDrawableCompat
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.databinding.LayoutTabContainerBinding

class TabItemView(context: Context) : FrameLayout(context) {

    private val binding: LayoutTabContainerBinding by viewBinding(LayoutTabContainerBinding::inflate, true)

    init {
        setBackgroundColor(context.getColorCompat(R.color.transparent))
        // Centres the tip layout only when its params are FrameLayout params; any other params are
        // left unchanged.
        val layoutParams = binding.tipLayout.layoutParams
        layoutParams?.run {
            if (this is LayoutParams) {
                gravity = Gravity.CENTER
            }
        }
    }

    fun bind(param: TabItemConfig) {
        val stateListDrawable = StateListDrawable()

        // The unselected entry is keyed by the negated attribute, so each state picks its own
        // drawable when the view's selected flag flips.
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_selected),
            context.getDrawableCompat(param.unselectedIcon)
        )
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            context.getDrawableCompat(param.selectedIcon)
        )
        binding.tabIconView.setImageDrawable(stateListDrawable)
        binding.tabTitleView.text = param.text

        // 设置颜色模式
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )
        // Colours are listed in the same order as states: unselected first, then selected.
        val colors = intArrayOf(
            param.unselectedColor,
            param.selectedColor
        )
        binding.tabTitleView.setTextColor(
            ColorStateList(
                states, colors
            )
        )

    }

    fun setTipNumber(number:Int) {
        // Zero or negative counts hide the badge, but the number is still passed to it.
        binding.tabTipView.visibility = if (number > 0) View.VISIBLE else View.GONE
        binding.tabTipView.setNumber(number)
    }
}
