/*
 * Shows a group-card message: bind2 parses the message and, for a GroupCardMessage, starts a
 * coroutine that loads the room through RoomService, writes the result back into the parsed
 * message and then fills the card on the main thread. The card ends in one of two states. A banned
 * card gets a grey placeholder and no click handler. A normal card gets its icon, title, an
 * optional id line and the shared click listener. createContentView must have assigned binding
 * before that main-thread block runs.
 */
package im.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.android.pi.R
import app.identity.api.RoomService
import app.im.binding.ItemUserBinding
import app.im.event.MessageParser
import app.party.message.MessageInfo
import app.im.message.hint.GroupCardMessage
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupCardViewHolder(context: Context, itemView: View, isRight: Boolean) :
    BaseMessageViewHolder(
        context,
        itemView,
        isRight
    ) {
    //群组卡片视图
    private lateinit var binding: ItemUserBinding
    @JvmField
    var groupCardInfo: GroupCardMessage? = null

    /**
     * Holds the latest room load so that a rebind of this recycled holder can cancel it before
     * starting another.
     */
    private var verifyJob: Job? = null

    override fun bind2(info: MessageInfo) {
        super.bind2(info)
        val messageInner = MessageParser.parseMessageContent(info.message)
        if (messageInner is GroupCardMessage) {
            val sender = info.message.sender
            this.groupCardInfo = messageInner
            //load for verify status
            verifyJob?.cancel()
            verifyJob = scope().launch {
                val roomId = messageInner.roomId
                // The returned map is keyed by the room id as a string; with no entry for it, the
                // message keeps the fields it was parsed with.
                val map = PluginManager.getApi(RoomService::class.java).loadRoomInfos(roomId)
                val roomInfo = map[roomId.toString()]
                if (roomInfo != null) {
                    // error code 10113 marks the room as banned
                    if (roomInfo.errorCode == 10113) {
                        // Written onto the message itself, so the main-thread block below reads it
                        // to pick the banned state.
                        messageInner.verify = 2
                    } else {
                        messageInner.groupName = roomInfo.metaInfo.name
                        messageInner.groupIcon =
                            roomInfo.metaInfo.roomIcon.ifEmpty { "[no-icon]" }
                    }
                }
                // Runs whether or not room info was found; the card is redrawn from the message's
                // current fields.
                withContext(Dispatchers.Main) {
                    if (messageInner.verify == 2) {
                        binding.textUserName.text =
                            context.resources.getString(R.string.im_msg_group_card_ban)
                        binding.textUserId.visibility = View.GONE
                        CommonUtils.loadImageRes(
                            binding.ivUserHead,
                            "ban",
                            R.drawable.ic_grey_circle,
                            MultiTransformation(CenterCrop(), CircleCrop())
                        )
                        binding.textTag.text = context.resources.getString(R.string.im_msg_group_card)
                        // Clearing the listener keeps a banned card from being tapped, even when
                        // an earlier bind of this holder had set one.
                        binding.root.setOnClickListener(null)
                    } else {
                        CommonUtils.loadCircleImage(binding.ivUserHead, messageInner.groupIcon)
                        binding.textUserName.text =
                            context.resources.getString(
                                R.string.im_msg_group_card_title,
                                messageInner.groupName,
                                messageInner.memberCount.toString()
                            )
                        // Only roomType 3 shows the id line, filled with roomId as text; any other
                        // type hides it, since a reused holder may still be showing it.
                        if (messageInner.roomType == 3) {
                            binding.textUserId.text = context.resources.getString(
                                R.string.im_msg_group_card_id,
                                messageInner.roomId.toString()
                            )
                            binding.textUserId.visibility = View.VISIBLE
                        } else {
                            binding.textUserId.visibility = View.GONE
                        }
                        binding.textTag.text = context.resources.getString(R.string.im_msg_group_card)
                        binding.root.setOnClickListener(clickListener)
                    }
                }


            }
        }
    }

    /**
     * Inflates the card layout without attaching it and keeps its binding, which bind2's
     * main-thread block needs already set.
     */
    override fun createContentView(parent: ViewGroup): View {
        binding = ItemUserBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_im_msg_user_card,
                parent,
                false
            )
        )
        return binding.root
    }

    /**
     * One RoomShareClickListener, built with this holder, serves every bind; only non-banned cards
     * get it.
     */
    private val clickListener: View.OnClickListener = RoomShareClickListener(this, context)
}
