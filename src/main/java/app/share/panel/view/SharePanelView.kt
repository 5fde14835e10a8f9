/*
 * Builds the header and footer of the room share panel and routes their clicks to the presenter.
 * addHeader and addFooter must run before showRecommendedUsers or onClick, because those read the
 * lateinit bindings. The header follows the presenter's room card payload: with party details it
 * shows a horizontal list through SharePartyAdapter, and otherwise it hides the list and picks a
 * title by scene. The footer's send button appears only once showRecommendedUsers reports a
 * target.
 */
package app.share.panel.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.binding
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.account.login.LoginService
import app.im.RoomService
import app.core.locator.PluginManager
import app.lynx.loader.LynxModuleProvider
import app.lynx.module.LynxModuleListCallback
import app.lynx.demo.LynxComponentViewHolder
import j.g.a.g.party.PartyCommonModel
import app.ui.share.binding.ListBinding
import app.ui.share.binding.TwoFrameBinding
import app.ui.share.binding.TwoViewBindingB
import share.card.ShareRoomCard
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import app.share.party.presenter.RoomSharePresenter2
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.party.bean.PartyDetails
import java.net.URLDecoder

class SharePanelView(val sharePresenter: RoomSharePresenter2) : ShareView, View.OnClickListener {
    /**
     * Set in addHeader; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var headerBinding: ListBinding
    /**
     * Set in addFooter; showRecommendedUsers must not run before it.
     */
    lateinit var footerViewBinding: TwoViewBindingB

    /**
     * Stays null when the card has no party details.
     */
    var partyAdapter: SharePartyAdapter? = null

    override fun addFooter(parent: ViewGroup) {
        this.footerViewBinding = parent.binding(FooterViewRoomInflater).value
        // onClick matches this view by its ID share_tv_send_individually.
        footerViewBinding.titleView.setOnClickListener(this)
        parent.addView(footerViewBinding.root)
    }

    override fun addHeader(parent: ViewGroup) {
        headerBinding = parent.binding(HeaderViewRoomInflater).value
        headerBinding.imageView.setOnClickListener(this)
        parent.addView(headerBinding.root)
        // Horizontal and not reversed, so parties scroll left to right in list order.
        headerBinding.recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)

        // Empty when there is no extra info, when the payload is not a ShareRoomCard, or when its
        // partyDetails is null.
        val parties = ((sharePresenter.roomExtraInfo?.payload as? ShareRoomCard)?.partyDetails ?: emptyList())
        if (parties.isEmpty()) {
            // Only the bottom padding changes, to 4dp, while the other three sides keep their
            // values.
            headerBinding.frameView.setPadding(headerBinding.frameView.paddingLeft, headerBinding.frameView.paddingTop, headerBinding.frameView.paddingRight, getAppContext().dpToPx(4f))
            headerBinding.recyclerView.visibility = View.GONE
            // A missing or non-card payload counts as outside the room detail scene.
            val scene = ((sharePresenter.roomExtraInfo?.payload as? ShareRoomCard)?.isRoomDetailScene()
                ?: false)
            if (scene) {
                // Only FrameLayout params are adjusted, dropping the title's left margin and
                // centring it; other param types are left as they are.
                when (val layoutParams = headerBinding.titleView.layoutParams) {
                    is FrameLayout.LayoutParams -> {
                        layoutParams.apply {
                            leftMargin = 0
                            gravity = Gravity.CENTER
                        }
                    }
                }
                headerBinding.titleView.text = parent.context.getString(R.string.share_panel_share)
            } else {
                headerBinding.titleView.text = parent.context.getString(R.string.share_panel_title_share_room)
            }
        } else {
            headerBinding.recyclerView.visibility = View.VISIBLE
            headerBinding.titleView.text = parent.context.getString(R.string.share_panel_title_share_room_party)
            partyAdapter = SharePartyAdapter(parties)
            headerBinding.recyclerView.adapter = partyAdapter
        }
    }

    /**
     * Only the combined count matters. For example, 1 + 0 = 1 shows the footer with the plain send
     * label, 1 + 1 = 2 switches to the send-individually label, and 0 + 0 hides the footer.
     */
    override fun showRecommendedUsers(piShareTargets: List<RecommendedUser>, dyShareTargets: List<RecommendedUser>) {
        val count = piShareTargets.size + dyShareTargets.size
        footerViewBinding.root.visibility = if (count > 0) View.VISIBLE else View.GONE
        footerViewBinding.titleView.setText(if (count > 1) R.string.share_panel_send_individually else R.string.share_panel_send)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.share_iv_close -> {
                sharePresenter.sharePanel.dismiss()
            }
            R.id.share_tv_send_individually -> {
                // Sends the room card to each recommended user one by one
                (sharePresenter.roomExtraInfo?.payload as? ShareRoomCard)?.let {
                    // Targets come from the presenter's recommendedUsers, not from the lists given
                    // to showRecommendedUsers. If that list is null, no party is created, but the
                    // toast and confirmShare still run.
                    sharePresenter.recommendedUsers?.forEach { user ->
                        PluginManager.getApi(RoomService::class.java).getRoomStatus().createParty(user.conversationId, it.roomId, it.imRoomId, it.name, it.desc, it.headIcon, it.memberCount, it.roomType, URLDecoder.decode(it.shareKey ?: "", "UTF-8"))
                    }
                    ToastUtils.showResource(v.context, R.string.share_pai_friend_success_toast)
                    ShareMonitor.confirmShare(it.currentPage, it.currentPosition, ShareType.ROOM, it.roomId.toString(), it.trackId, sharePresenter.recommendedUsers)
                }
                // Runs even when the payload is not a ShareRoomCard, and always before the panel
                // is dismissed.
                sharePresenter.selectDouyinIm(v)
                sharePresenter.sharePanel.dismiss()
            }
        }
    }

    /**
     * Shows one Lynx component card per PartyDetails, in list order, inside the header's
     * horizontal list.
     */
    class SharePartyAdapter(val partyDetailsList: List<PartyDetails>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding: TwoFrameBinding = parent.binding(PartyItemInflater).value
            return LynxComponentViewHolder(binding.rootView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder1 = holder as LynxComponentViewHolder
            // The cached module list is used first. When it is absent, a logged-in user triggers
            // loadCardList and lynxModules is read right after that call, so it can still be null
            // here.
            var moduleList = LynxModuleProvider.lynxModulesCache
            if (moduleList == null) {
                val loginService = PluginManager.getApi(LoginService::class.java)
                if (loginService.isLogin) {
                    PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                }
                moduleList = LynxModuleProvider.lynxModules
            }
            // Without a loaded module list the default template is used
            val templateUrl = if (moduleList == null) "https://static.example/feoffline/inapp_core/inapp-lynx/share_panel_activity_card/template.js" else moduleList.lynxCardInfo.sharePanelActivityCard.url

            holder1.renderData(partyDetailsList[position], templateUrl, true)
            // Reuses the item's MarginLayoutParams when it has them; otherwise it builds params
            // with wrap-content width and match-parent height.
            val params = holder1.itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With three items, the margins are 16dp, then 0 and 16dp between each pair, then 16dp
            // at the end, so cards sit 16dp apart with 16dp at both edges.
            params.leftMargin = if (position == 0) getAppContext().dpToPx(16f) else 0
            params.rightMargin = getAppContext().dpToPx(16f)
            holder1.itemView.layoutParams = params
        }

        override fun getItemCount(): Int {
            return partyDetailsList.size
        }

        /**
         * Every holder is cleared as it enters the recycled pool, before it can be bound to
         * another position.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            val holder1 = holder as LynxComponentViewHolder
            holder1.clear()
        }
    }
}
