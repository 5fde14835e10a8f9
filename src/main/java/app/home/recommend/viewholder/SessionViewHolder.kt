/*
 * Handles a normal conversation row: a tap opens the conversation for its UserSessionInfo, and a
 * long press opens a popup menu beside the row with a delete action. While the popup shows, the
 * row is tinted with the B6 color, and the row view is handed to the popup's dismiss listener. The
 * delete listener receives the adapter, the item and the popup.
 */
package app.home.recommend.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.binding.HomeListWindowBinding
import home.popup.action.PopupActionClickListener
import home.popup.action.PopupDismissListener
import app.home.ui.listPadding
import app.home.ui.listSpacing
import app.home.ui.openConversation
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.makeFocusable
import app.im.avatar.showAtAnchorPosition
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import com.bytedance.android.pi.main.tabs.TabTipView
import kotlinx.coroutines.Job

class SessionViewHolder(itemView: View) : SessionHolder(itemView) {
    val avatar: ImageView = itemView.findViewById(R.id.home_session_normal_list_avatar)
    val title: TextView = itemView.findViewById(R.id.home_session_normal_title)
    val subtitle: TextView = itemView.findViewById(R.id.home_session_normal_subtitle)
    val timestamp: TextView = itemView.findViewById(R.id.home_session_normal_timestamp)
    val tipIcon: TabTipView = itemView.findViewById(R.id.home_session_normal_tip_icon)
    val onlineIcon: ImageView = itemView.findViewById(R.id.home_session_normal_online_icon)
    val currentActivity: TextView = itemView.findViewById(R.id.home_session_normal_current_activity)
    val partyContainer: FrameLayout = itemView.findViewById(R.id.home_session_normal_party_container)

    var job: Job? = null

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        // A null view is ignored, so no conversation opens.
        view?.let {
            openConversation(it.context, baseInfo as UserSessionInfo)
        }
    }

    // 长按时在条目旁弹出操作菜单
    override fun onItemLongClick(view: View?, position: Int, baseInfo: BaseInfo, adapter: RecyclerView.Adapter<SessionHolder>): Boolean {
        // Unlike onItemClick, a null view here throws.
        val binding = HomeListWindowBinding.inflate(LayoutInflater.from(view!!.context))

        // Wrap-content sizing lets the menu take the size of its inflated layout.
        val popupWindow = PopupWindow(binding.rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.makeFocusable()
        val bgColor = CommonUtils.getAppResources().getColor(R.color.B6)
        // The tint marks the pressed row as the menu's target; the dismiss listener is given the
        // same view.
        view.setBackgroundColor(bgColor)
        popupWindow.setOnDismissListener(PopupDismissListener(view))

        // The popup is placed relative to the row, offset by the list's spacing horizontally and
        // its padding vertically.
        popupWindow.showAtAnchorPosition(
                anchorView = view,
                startX = listSpacing,
                startY = listPadding)

        // 添加点击监听器
        binding.deleteText.setOnClickListener(PopupActionClickListener(adapter, baseInfo, popupWindow))

        // Returning true reports the long press as handled.
        return true
    }
}
