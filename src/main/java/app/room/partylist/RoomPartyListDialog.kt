/*
 * Shows a bottom-anchored dialog with a horizontal list of party cards, each rendered by a Lynx
 * component from a template URL. onCreate binds the list and shows a no-data label only when the
 * list is empty. It then slides the panel up by its own height and fades the root in. dismiss
 * plays the reverse and closes the window only when the slide-out ends, and both the outside area
 * and the close icon reach it through onClick.
 */
package app.room.partylist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.animateTranslationY
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.hideAnimated
import app.hybrid.monitor.util.showAnimated
import app.im.avatar.getDimensionPixel
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.loader.LynxModuleProvider
import app.lynx.module.LynxModuleListCallback
import j.g.a.g.party.PartyCommonModel
import app.ui.dialog.BaseBindingDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyDetails
import com.bytedance.android.pi.room.databinding.RoomActivityRoomPartyListPanelBinding
import com.bytedance.android.pi.room.databinding.RoomActivityRoomPartyListViewHolderBinding

class RoomPartyListDialog(
    context: Context,
    private val partyDetailsList: List<PartyDetails>
) : BaseBindingDialog<RoomActivityRoomPartyListPanelBinding>(
    context,
    R.style.Pi_Dialog_NoBackground,
    RoomActivityRoomPartyListPanelBinding::inflate
) {

    /**
     * Every holder it creates is a LynxComponentViewHolder, and the casts in onBindViewHolder and
     * onViewRecycled rely on that.
     */
    class PartyListAdapter(private val partyDetailsList: List<PartyDetails>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return partyDetailsList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as LynxComponentViewHolder).run {
                // The template URL comes from the first non-null source: this cache, then
                // LynxModuleProvider.lynxModules, then a fixed template address.
                var lynxModules = LynxModuleProvider.lynxModulesCache
                if (lynxModules == null) {
                    // Whether or not the load runs, lynxModules is read again right after this
                    // call returns.
                    if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                        // 只有登录状态主动刷新一次
                        PartyCommonModel().loadCardList(
                            LynxModuleListCallback(),
                            null
                        )
                    }
                    // 尝试使用缓存
                    lynxModules = LynxModuleProvider.lynxModules
                }
                val url = if (lynxModules == null) {
                    "https://static.example/pi/feoffline/inapp_core/inapp-lynx/share_panel_activity_card/template.js"
                } else {
                    lynxModules.lynxCardInfo.sharePanelActivityCard.url
                }
                renderData(partyDetailsList[position], url, true)
                val lp: ViewGroup.LayoutParams? = itemView.layoutParams
                // Existing margin params are edited in place; any other or missing params are
                // replaced by new ones with wrap-content width and match-parent height.
                val marginLayoutParams = lp as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.MATCH_PARENT
                )
                marginLayoutParams.apply {
                    // Only the first card gets a left margin while every card gets a right one, so
                    // three cards give gaps of 16, 16, 16 and 16 dp from the left edge to the
                    // right edge.
                    leftMargin = if (position == 0) {
                        dpToPx(getAppContext(), 16)
                    } else {
                        0
                    }
                    rightMargin = dpToPx(getAppContext(), 16)
                }
                itemView.apply {
                    // Assigning layoutParams again makes the view apply the changed margins, even
                    // when the same object was edited.
                    layoutParams = marginLayoutParams
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val frameBinding = CommonUtils.viewGroupBinding(parent, RoomActivityRoomPartyListViewHolderBinding::inflate, false).value
            return LynxComponentViewHolder(frameBinding.root)
        }

        /**
         * Calls clear on each holder as it is recycled, before it is bound to another position.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            holder as LynxComponentViewHolder
            holder.clear()
        }

    }

    override fun adjustWindowToScreen() {
        super.adjustWindowToScreen()
        // Set after the base adjustment, anchoring the window to the bottom of the screen.
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog cancel calls dismiss, so outside touches also get the animated dismiss below.
        setCanceledOnTouchOutside(true)
        binding.apply {
            viewRoomPartyListOut.setOnClickListener(this@RoomPartyListDialog)
            ivRoomPartyListPanelClose.setOnClickListener(this@RoomPartyListDialog)
            rvRoomPartyListView.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
            rvRoomPartyListView.adapter = PartyListAdapter(partyDetailsList)
            rvRoomPartyListView.adapter?.notifyDataSetChanged()
            // Hidden when there is at least one party; with an empty list the label shows over an
            // empty list.
            tvRoomPartyNoData.isGone = partyDetailsList.isNotEmpty()
            // Starts the container one container-height below its place and slides it to 0, so it
            // rises into view.
            roomPartyListContainer.animateTranslationY(
                context.getDimensionPixel(
                    R.dimen.room_party_list_container_height
                ).toFloat(), 0F
            )
            roomPartyListRoot.showAnimated()
        }
    }

    override fun dismiss() {
        binding.roomPartyListContainer.animateTranslationY(
            0f, context.getDimensionPixel(
                R.dimen.room_party_list_container_height
            ).toFloat(),
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The real dismissal waits for the end of the slide-out, so the window stays
                    // visible while the animation plays.
                    super@RoomPartyListDialog.dismiss()
                }
            }
        )
        // The fade-out runs alongside the slide, not after it.
        binding.roomPartyListRoot.hideAnimated()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_room_party_list_out, R.id.iv_room_party_list_panel_close -> {
                dismiss()
            }
        }
    }
}
