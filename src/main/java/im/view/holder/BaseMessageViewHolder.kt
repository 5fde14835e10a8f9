/*
 * Binds the shared parts of a chat message row: time, avatar, sender name, role tag and, for sent
 * rows, a send-status icon, while subclasses supply the content view through createContentView,
 * which the constructor calls once. Each bind2 records the previous and current message and sets
 * the status icon at once. It then cancels the prior job and launches a coroutine that collects
 * the sender's cached user info and updates the header views on the main thread. Clicking the
 * avatar opens a user card through onClick.
 */
package im.view.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import app.im.event.MessageCountCache
import app.party.message.MessageInfo
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils.getStringRes
import app.hybrid.monitor.util.CommonUtils.loadImageRes
import app.cache.disk.getFlow
import androidx.fragment.app.FragmentActivity
import app.room.intro.UserInfoCard
import app.ui.expand.EmojiSpanProvider
import im.session.base.ConversationType
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * isSend picks which views are looked up: sent rows get the status icon, received rows get the
 * name and role tag; views not looked up stay null, and every use of them goes through a null-safe
 * call.
 */
abstract class BaseMessageViewHolder(@JvmField val context: Context, itemView: View, private val isSend: Boolean) : BaseMsgViewHolder(itemView), View.OnClickListener {

    /** The message bound now, and the one this holder showed before it (null at first). */
    @JvmField
    var currentMessage: MessageInfo? = null
    var previousMessage: MessageInfo? = null

    /**
     * The user-info collection started by the last bind2; it is cancelled at the next bind, so
     * data for an older sender cannot overwrite the views after the holder is reused.
     */
    private var job: Job? = null

    private var timeView: TextView? = null
    private var avatarView: ImageView? = null
    private var sendStatusView: ImageView? = null
    private var contentContainer: FrameLayout? = null
    private var nameView: TextView? = null
    private var roleTagView: TextView? = null

    init {
        if (isSend) {
            timeView = itemView.findViewById(R.id.tv_time)
            avatarView = itemView.findViewById(R.id.iv_msg_head)
            sendStatusView = itemView.findViewById(R.id.iv_send_status)
            contentContainer = itemView.findViewById(R.id.content_container)
        } else {
            timeView = itemView.findViewById(R.id.tv_time)
            avatarView = itemView.findViewById(R.id.iv_msg_head)
            contentContainer = itemView.findViewById(R.id.content_container)
            nameView = itemView.findViewById(R.id.tv_receive_name)
            roleTagView = itemView.findViewById(R.id.tv_role_tag)
        }
        // Runs inside the constructor, so createContentView executes before any subclass property
        // initializer; the returned view must not already have a parent, since it is added here.
        contentContainer?.addView(createContentView(contentContainer!!))
    }

    override fun bind2(messageInfo: MessageInfo) {
        super.bind2(messageInfo)
        // previousMessage takes the value from the last bind, which decides below whether the
        // header views are reset.
        previousMessage = currentMessage
        currentMessage = messageInfo
        if (isSend) {
            timeView?.let { bindTime(it, messageInfo) }
            sendStatusView?.let { sendStatusView ->
                val message = messageInfo.message
                // Start hidden with no listener, so a recycled holder does not keep a failure icon
                // from an earlier message.
                sendStatusView.setOnClickListener(null)
                sendStatusView.visibility = View.GONE
                if (message.isSelf) {
                    // Recalled messages and statuses 5 and 2 always hide the icon, checked before
                    // the status switch.
                    if (message.isRecalled || message.msgStatus == 5 || message.msgStatus == 2) {
                        sendStatusView.setOnClickListener(null)
                        sendStatusView.visibility = View.GONE
                    } else {
                        when (message.msgStatus) {
                            // statuses 0 and 1 keep the hidden state set above
                            0, 1 -> {
                            }

                            // Only status 3 shows the icon_send_msg_failed image and makes the
                            // icon clickable.
                            3 -> {
                                sendStatusView.setImageResource(R.drawable.icon_send_msg_failed)
                                sendStatusView.visibility = View.VISIBLE
                                sendStatusView.setOnClickListener(this@BaseMessageViewHolder)
                            }

                            else -> {
                                sendStatusView.visibility = View.GONE
                            }
                        }
                    }
                }
                // Tag 1 sets this view apart from the avatar, which onClick recognizes by tag 2.
                sendStatusView.tag = 1
            }
        } else {
            timeView?.let { bindTime(it, messageInfo) }
        }
        if (job != null) {
            job?.cancel()
        }
        // reset the header views unless the previous message came from the same sender
        if (this@BaseMessageViewHolder.previousMessage == null || this@BaseMessageViewHolder.previousMessage!!.message?.sender != messageInfo.message.sender) {
            avatarView?.setImageResource(R.drawable.home_page_user_default)
            nameView?.let { nameView->
                if (messageInfo.message.conversationType != ConversationType.SINGLE_CHAT) {
                    nameView.visibility = View.VISIBLE
                } else {
                    nameView.visibility = View.GONE
                }
                nameView.text = ""
            }
            roleTagView?.visibility = View.GONE
        }
        job = scope().launch {
            // Declared outside collect, so a later emission that is not valid keeps the last valid
            // user info instead of clearing it.
            var userInfo: UserInfo? = null
            RelationManager.userInfoCache.getFlow(messageInfo.message.sender, true, false, true).collect {
                if (it.isValid) {
                    userInfo = it.value
                }
                // View updates run on Dispatchers.Main; currentMessage is read here, so the role
                // and conversation type come from the message bound now.
                withContext(Dispatchers.Main){
                    if (userInfo != null) {
                        // A non-empty auditingNickname wins; otherwise remark is used unless it is
                        // empty, and then nickname. Example: auditingNickname null and remark
                        // empty gives nickname. The avatar URL below follows the same rule, with
                        // auditingHeadIcon preferred over headIcon.
                        currentMessage?.let { curMessage ->
                            val nickname =
                                if (userInfo!!.auditingNickname == null || userInfo!!.auditingNickname?.isEmpty() == true) {
                                    userInfo!!.remark.ifEmpty {
                                        userInfo!!.nickname
                                    }
                                } else {
                                    userInfo!!.auditingNickname
                                }
                            val avatarUrl = if (userInfo!!.auditingHeadIcon == null || userInfo!!.auditingHeadIcon?.isEmpty() == true) {
                                userInfo!!.headIcon
                            } else {
                                userInfo!!.auditingHeadIcon
                            }
                            // Role is looked up by conversation short id, then by sender, and
                            // falls back to 0 when either level is missing; 0 matches neither role
                            // tag below.
                            val role = MessageCountCache.counts.get(
                                curMessage.message.conversationShortId
                            )?.get(curMessage.message.sender) ?: 0
                            // friendship 2 counts as friend for the role tag.
                            val isFriend = userInfo!!.friendship == 2
                            avatarView?.let {
                                loadImageRes(
                                    it,
                                    avatarUrl,
                                    R.drawable.home_page_user_default,
                                    MultiTransformation(
                                        CenterCrop(),
                                        CircleCrop()
                                    )
                                )
                                // Tag 2 marks the avatar for onClick; the listener is set only
                                // after user info arrives.
                                it.tag = 2
                                it.setOnClickListener(this@BaseMessageViewHolder)
                            }
                            nameView?.let { nameView->
                                if (curMessage.message.conversationType != ConversationType.SINGLE_CHAT) {
                                    nameView.text = nickname
                                    nameView.visibility = View.VISIBLE
                                } else {
                                    nameView.visibility = View.GONE
                                }
                            }
                            roleTagView?.let { roleTagView ->
                                if (curMessage.message.conversationType != ConversationType.SINGLE_CHAT) {
                                    // Checked in order: role 4 shows the master tag, role 3 the
                                    // manager tag, then friendship shows the friend tag, else the
                                    // tag is hidden. Example: a friend with role 3 gets the
                                    // manager tag.
                                    when {
                                        role == 4 -> {
                                            roleTagView.visibility = View.VISIBLE
                                            roleTagView.text = getStringRes(R.string.im_role_master)
                                            roleTagView.background =  roleTagView.context.getDrawable(R.drawable.shape_im_chat_role_tag_manager_bg)
                                            roleTagView.setTextColor(roleTagView.context.resources.getColor(R.color.im_chat_role_tag_manager_text))
                                        }

                                        role == 3 -> {
                                            roleTagView.visibility = View.VISIBLE
                                            roleTagView.text = getStringRes(R.string.im_role_manager)
                                            roleTagView.background =  roleTagView.context.getDrawable(R.drawable.shape_im_chat_role_tag_manager_bg)
                                            roleTagView.setTextColor(roleTagView.context.resources.getColor(R.color.im_chat_role_tag_manager_text))
                                        }

                                        isFriend -> {
                                            roleTagView.visibility = View.VISIBLE
                                            roleTagView.text = getStringRes(R.string.im_tag_friend)
                                            roleTagView.background =  roleTagView.context.getDrawable(R.drawable.shape_im_chat_role_tag_friend_bg)
                                            roleTagView.setTextColor(roleTagView.context.resources.getColor(R.color.im_chat_role_tag_friend_text))
                                        }
                                        else -> {
                                            roleTagView.visibility  = View.GONE
                                        }
                                    }
                                } else {
                                    // Single chats never show the role tag.
                                    roleTagView.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Called once from the constructor with the content container as parent; the returned view is
     * added to that container.
     */
    abstract fun createContentView(parent: ViewGroup): View

    /** Shows a text message's content, its emoji codes drawn as images. */
    fun bindTextContent(textView: TextView, messageInfo: MessageInfo, text: String) {
        textView.text = EmojiSpanProvider.parseEmoji(textView.context, text)
    }

    /** The avatar (tag 2) opens the sender's user card. */
    override fun onClick(v: View) {
        // Returns early when nothing is bound; the card opens only when context is a
        // FragmentActivity, since it needs its supportFragmentManager.
        val sender = currentMessage?.message?.sender ?: return
        if (v.tag == 2 && context is FragmentActivity) {
            UserInfoCard.show(context.supportFragmentManager, sender)
        }
    }

}
