/*
 * Tab header view inflated with a name label and a drop icon. Selecting the tab bolds the label.
 * It shows the icon only if the icon was enabled beforehand. The icon's image level, 1 when
 * selected and 0 otherwise, is set separately through setDropIconState.
 */
package app.mediachooser.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.android.pi.R

class TabButtonView(context: Context) : LinearLayout(context, null, 0) {

    private var dropIconView: ImageView?
    private var tabNameView: TextView?
    private var dropIconEnabled: Boolean = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.tab_button_with_drop, this, true)
        tabNameView = view.findViewById(R.id.tab_name)
        dropIconView = view.findViewById(R.id.drop_icon)
    }

    /**
     * This flag is only read by the next setSelected call; setting it alone does not change the
     * icon's visibility.
     */
    fun setDropIconEnable(enable: Boolean) {
        dropIconEnabled = enable
    }

    fun setDropIconState(selected: Boolean) {
        if (selected) {
            dropIconView?.setImageLevel(1)
        } else {
            dropIconView?.setImageLevel(0)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        tabNameView?.paint?.isFakeBoldText = selected
        dropIconView?.visibility = if ( dropIconEnabled&&selected ) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun setText(text: String) {
        // Text longer than six characters is cut to six and given an ellipsis, so "Screenshots"
        // becomes "Screen...".
        val maxCount = 6
        var limitedText= text
        if (text.length > maxCount) {
            limitedText = text.subSequence(0, maxCount).toString() + "..."
        }
        tabNameView?.text = limitedText
    }
}
