/*
 * Row holder for a message-box notice. It holds the avatar, title, subtitle and count tip views
 * for bind code to fill. A click opens the notice's scheme through the ads schema handler.
 */
package app.home.recommend.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.schema.handler.AdsSchemaHandler
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.MessageBoxInfo
import com.bytedance.android.pi.main.tabs.TabTipView

class NoticeHolder(itemView: View) : SessionHolder(itemView) {
    val avatarView: ImageView = itemView.findViewById(R.id.home_notice_list_avatar)
    val titleView: TextView = itemView.findViewById(R.id.home_notice_title)
    val subtitleView: TextView = itemView.findViewById(R.id.home_notice_subtitle)

    init {
        // These views are looked up but not kept
        val rightArrow: ImageView = itemView.findViewById(R.id.home_notice_right_arrow)
        val container: ConstraintLayout = itemView.findViewById(R.id.home_notice_container)
    }

    val countTipIconView: TabTipView = itemView.findViewById(R.id.home_notice_count_tip_icon)

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        // Other BaseInfo types are ignored; itemView's context is used, so a null view argument
        // still works.
        if (baseInfo is MessageBoxInfo) {
            AdsSchemaHandler.openSchemaForPackage(itemView.context, baseInfo.scheme, null)
        }
    }
}
