package app.home.subpage.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.home.recommend.viewholder.SessionHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent

/**
 * Row of an activity card in the notice box: a Lynx card filling the row's container.
 */
class NoticeLynxHolder(itemView: View) : SessionHolder(itemView) {
    val lynxComponent = LynxComponent()

    init {
        val container: FrameLayout = itemView.findViewById(R.id.home_subpage_lynx_notice_container)
        container.addView(lynxComponent.createLynxView(itemView.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
