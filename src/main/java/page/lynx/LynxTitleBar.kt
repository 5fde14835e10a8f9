/*
 * Inflates a title-bar layout into this RelativeLayout and exposes its back, right and title views
 * through TitleBar. The views are found once in the constructor, so the getters just return the
 * stored fields.
 */
package page.lynx

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.pi.R

class LynxTitleBar: RelativeLayout, TitleBar {
    val rootLayout: View?
    val backButton: TextView?
    val rightButton: TextView?
    val titleView: TextView?

    constructor(context: Context): super(context, null, 0) {
        // Using this as the root attaches the inflated views, so the lookups below can find them.
        LayoutInflater.from(this.context)
            .inflate(R.layout.lynx_title_bar, this)

        rootLayout = findViewById<View>(R.id.root_view)
        backButton = findViewById<View>(R.id.back) as TextView?
        rightButton = findViewById<View>(R.id.right_text) as TextView?
        titleView = findViewById<View>(R.id.title) as TextView?
    }


    override fun getBackBtn(): View? {
        return backButton
    }

    override fun getRightMoreBtn(): View? {
        return rightButton
    }

    override fun getTitleTextView(): TextView? {
        return titleView
    }

    /**
     * Only the inflated root view is colored; super is not called, so this layout's own background
     * stays unchanged.
     */
    override fun setBackgroundColor(color: Int) {
        rootLayout?.setBackgroundColor(color)
    }

    override fun getTitleBar(): ViewGroup {
        return this
    }
}
