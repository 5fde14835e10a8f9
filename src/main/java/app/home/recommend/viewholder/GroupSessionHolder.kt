/*
 * Row holder for group sessions in the home list. It looks up its child views once at
 * construction, and bind code later writes into them. A long press inflates a popup window
 * anchored to the row and tints the row while it is shown. The popup's delete entry goes to a
 * listener that holds the adapter, the item and the window. A plain click opens the conversation
 * for the session.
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
import app.im.avatar.makeFocusable
import app.im.avatar.showAtAnchorPosition
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import com.bytedance.android.pi.main.tabs.TabTipView
import kotlinx.coroutines.Job

class GroupSessionHolder(itemView: View) : SessionHolder(itemView) {
    val avatarView: ImageView = itemView.findViewById(R.id.home_session_group_list_avatar)
    val titleView: TextView = itemView.findViewById(R.id.home_session_group_title)
    val subtitleView: TextView = itemView.findViewById(R.id.home_session_group_subtitle)
    val timestampView: TextView = itemView.findViewById(R.id.home_session_group_timestamp)
    val tipIconView: TabTipView = itemView.findViewById(R.id.home_session_group_tip_icon)

    val currentActivityView: TextView =
        itemView.findViewById(R.id.home_session_group_current_activity)
    val onlineIconView: ImageView = itemView.findViewById(R.id.home_session_group_online_icon)
    val partyContainer: FrameLayout = itemView.findViewById(R.id.home_session_group_party_container)
    override fun onItemLongClick(
        view: View?,
        position: Int,
        baseInfo: BaseInfo,
        adapter: RecyclerView.Adapter<SessionHolder>
    ): Boolean {
        val listWindowBinding = HomeListWindowBinding.inflate(LayoutInflater.from(view!!.context))
        val popupWindow = PopupWindow(
            listWindowBinding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.makeFocusable()
        // The row keeps color B6 while the popup is up; the dismiss listener is given this same
        // view.
        view.setBackgroundColor(CommonUtils.getAppResources().getColor(R.color.B6))
        popupWindow.setOnDismissListener(PopupDismissListener(view))
        // The window is placed against the pressed row, offset by the shared list spacing and
        // padding values.
        popupWindow.showAtAnchorPosition(
            view,
            listSpacing,
            listPadding
        )
        // Only the delete entry is wired; it gets the adapter, the item and the window together.
        val clickListener = PopupActionClickListener(adapter, baseInfo, popupWindow)
        listWindowBinding.deleteText.setOnClickListener(clickListener)
        // Returning true tells the caller the long press was consumed, unlike the base holder's
        // false.
        return true
    }

    /**
     * A null view does nothing; baseInfo must be a UserSessionInfo, or the cast throws
     * ClassCastException.
     */
    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        view?.let {
            openConversation(it.context, (baseInfo as UserSessionInfo))
        }
    }

    /**
     * Nullable slot for a coroutine Job tied to this holder; it starts as null.
     */
    var job: Job? = null
}
