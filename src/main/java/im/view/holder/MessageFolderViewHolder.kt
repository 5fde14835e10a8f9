/*
 * Shows a party message as a card with cover, name, member count and time, and switches the card
 * to a banned style when the party is banned. bind2 stores the PartyMessage in partyContent,
 * clears isBanned, renders the card and then calls onItemViewVisible. That call launches a
 * coroutine that fetches a count for the party id. Back on the main thread, it sets isBanned and
 * re-renders when the result equals PartyOperation.Ban.value. partyJob keeps only the latest check
 * running.
 */
package im.view.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.android.pi.R
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.loadImageRes
import app.core.locator.PluginManager
import app.im.binding.NestedTextBinding
import app.im.binding.TextPairBinding
import app.im.event.MessageParser
import app.party.message.MessageInfo
import app.im.message.hint.PartyMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.party.api.PartyApi
import app.party.api.action.PartyOperation

class MessageFolderViewHolder constructor(
    @JvmField val context: Context,
    private val itemView: View,
) : BaseMsgViewHolder(itemView) {

    /**
     * Built during construction, so every required view must exist in itemView or the holder
     * cannot be created.
     */
    private val binding = bindViews()

    private val clickListener = PartyRangeClickListener(this)

    /**
     * Looks the views up one by one and updates id before each lookup, so when a lookup returns
     * null the NullPointerException names that view; for example, a missing tv_party_name throws
     * with its resource name. The time view is cast to TextView and fills both TextPairBinding
     * slots.
     */
    private fun bindViews(): NestedTextBinding {
        val rootView: View = this.itemView
        var id = R.id.iv_party_cover
        rootView.findViewById<ImageView>(id)?.let { v2 ->
            id = R.id.tv_party_member
            rootView.findViewById<TextView>(id)?.let { v3 ->
                id = R.id.tv_party_name
                rootView.findViewById<TextView>(id)?.let { v4 ->
                    id = R.id.tv_party_title
                    rootView.findViewById<TextView>(id)?.let { v5 ->
                        id = R.id.tv_time
                        rootView.findViewById<View>(id)?.let { v6 ->
                            return NestedTextBinding(
                                rootView as LinearLayout, v2, v3, v4, v5, TextPairBinding(
                                    v6 as TextView, v6
                                )
                            )
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        rootView.resources.getResourceName(id).let {
            throw NullPointerException("Missing required view with ID: ".plus(it))
        }
    }

    /**
     * The time is bound for every message. The party fields and the ban check run only for
     * PartyMessage content, whose conversationShortId is first copied from the message.
     */
    override fun bind2(msg: MessageInfo) {
        super.bind2(msg)
        val messageContent = MessageParser.parseMessageContent(msg.message)

        binding.includedPanel.textSecond.apply {
            bindTime(this, msg)
        }
        if (messageContent is PartyMessage) {
            messageContent.conversationShortId = msg.message.conversationShortId
            partyContent = messageContent
            isBanned = false
            bindPartyContent(messageContent)
            onItemViewVisible(true, 0)
        }
    }

    /**
     * Set by the ban check, cleared on each bind, and makes bindPartyContent use the banned style.
     */
    @JvmField
    var isBanned: Boolean = false
    /**
     * Both branches reattach the same click listener. When the cover URL is empty, the normal
     * branch shows the default user icon; otherwise it loads the cover center-cropped with 6dp
     * rounded corners.
     */
    private fun bindPartyContent(content: PartyMessage) {
        if (isBanned) {
            binding.imageAvatar.loadImageRes(
                "messageContent.partyCoverUrl",
                R.drawable.ui_bg_permission_use_banner,
                MultiTransformation(
                    CenterCrop(),
                    RoundedCorners(dpToPx(getAppContext(), 6))
                )
            )
            // The banned style replaces the party name with the ban text and hides the member
            // line.
            binding.textId.text = context.resources.getString(R.string.im_msg_party_range_content_ban)
            binding.textName.visibility = View.GONE
        } else {
            val coverUrl = content.partyCoverUrl
            if (coverUrl.isEmpty()) {
                binding.imageAvatar.setImageResource(R.drawable.icon_user_default)
            } else {
                binding.imageAvatar.loadImageRes(
                    coverUrl,
                    R.drawable.icon_user_default,
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(dpToPx(getAppContext(), 6))
                    )
                )
            }
            binding.textId.text = content.partyName
            binding.textName.visibility = View.VISIBLE
            binding.textName.text = context.resources.getString(R.string.im_msg_party_range_content_member, content.partyMember)
        }
        binding.root.setOnClickListener(clickListener)
    }

    @JvmField
    var partyContent: PartyMessage? = null
    /**
     * Holds the most recent ban-check coroutine so it can be cancelled before the next one starts.
     */
    private var partyJob: Job? = null

    override fun onItemViewVisible(isVisible: Boolean, position: Int) {
        if (isVisible) {
            partyContent?.let { content ->
                partyJob?.cancel()
                // The fetch runs in scope(), and the result is checked on Dispatchers.Main because
                // bindPartyContent changes views.
                partyJob = scope().launch {
                    val fetchPartyData = PluginManager.getApi(PartyApi::class.java)?.getPartyCountFetcher()?.fetchCount(content.partyId.toString())
                    withContext(Dispatchers.Main){
                        // 组局被封禁时切换为封禁样式
                        if (fetchPartyData == PartyOperation.Ban.value) {
                            isBanned = true
                            bindPartyContent(content)
                        }
                    }
                }
            }
        }
    }
}
