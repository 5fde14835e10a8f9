/*
 * A row view that inflates a layout holding a title, a description and a material switch, sets its
 * own padding and background, and fills the two texts from XML attributes. Callers then drive the
 * switch through the checked, text and listener methods, which forward to the inflated child
 * views.
 */
package com.bytedance.android.pi.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.SwitchClickListener
import com.bytedance.android.pi.R
import com.google.android.material.switchmaterial.SwitchMaterial

class DescriptionSwitch(context: Context, attributes: AttributeSet?) :
    RelativeLayout(context, attributes) {

    val switchView: SwitchMaterial

    private val textView: TextView

    private val descriptionView: TextView

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.ui_view_description_switch, this, true)
        // Padding is 16dp at start and end and 15dp at top and bottom.
        val padding = CommonUtils.dpToPx(CommonUtils.getAppContext(), 16)
        val paddingBottom = CommonUtils.dpToPx(CommonUtils.getAppContext(), 15)
        setPaddingRelative(padding, paddingBottom, padding, paddingBottom)
        this.setBackgroundResource(R.color.B8)
        switchView = this.findViewById(R.id.btn_switch)
        textView = this.findViewById(R.id.text)
        descriptionView = this.findViewById(R.id.description)

        attributes?.also {
            // Indices in the result follow this array's order, so 0 is the description and 1 is
            // the text; recycle below releases the TypedArray once both are read.
            val styled =
                context.theme.obtainStyledAttributes(attributes, intArrayOf(R.attr.description, R.attr.text),
                    0,
                    0
                )
            styled.getString(1)?.also {
                setText(it)
            }
            styled.getString(0)?.also {
                setDescription(it)
            }
            styled.recycle()
        }
    }

    fun setChecked(isChecked: Boolean) {
        switchView.isChecked = isChecked
    }

    fun setDescription(desc: String) {
        descriptionView.text = desc
    }

    fun setDescription(stringResId: Int) {
        descriptionView.setText(stringResId)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        switchView.setOnCheckedChangeListener(listener)
    }

    /**
     * The listener stays on this layout and is also wrapped in a SwitchClickListener set on the
     * switch. A click on the clickable child switch is handled by the switch itself and does not
     * reach this layout.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        switchView.setOnClickListener(SwitchClickListener(listener, this))
    }

    fun setText(text: String) {
        textView.text = text
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
