/*
 * Shows a user-card message: bind2 parses the message and, for a UserCardMessage, draws it at once
 * from its parsed fields. It then collects the cached user info for its uid and, after each valid
 * result, updates the message and redraws. showVerifyStatus is the single drawing path, choosing
 * between a banned state and a normal one from verify. binding, set in createContentView, must
 * exist before bind2 runs, since bind2 always ends by setting the click listener.
 */
package im.view.holder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.android.pi.R
import app.im.binding.ItemUserBinding
import app.im.event.MessageParser
import app.party.message.MessageInfo
import app.im.message.hint.UserCardMessage
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.Job
import app.cache.disk.getFlow
import kotlinx.coroutines.launch

class UserCardViewHolder(context: Context, itemView: View, isRight: Boolean) :
    BaseMessageViewHolder(
        context,
        itemView,
        isRight
    ) {
    private lateinit var binding: ItemUserBinding
    @JvmField
    var userCardInfo: UserCardMessage? = null

    /**
     * The running collection of cached user info; the flow is collected until this job is
     * cancelled, which happens on the next user-card bind.
     */
    private var verifyJob: Job? = null

    override fun bind2(info: MessageInfo) {
        super.bind2(info)
        val messageInner = MessageParser.parseMessageContent(info.message)
        if (messageInner is UserCardMessage) {
            this.userCardInfo = messageInner
            // Draws from the parsed fields first so the card is not empty while the cache answers.
            showVerifyStatus(messageInner)
            val cardInfo = userCardInfo
            if (cardInfo != null) {
                //load for verify status
                verifyJob?.cancel()
                verifyJob = scope().launch {
                    // Each emission of the flow runs this block, so the card can be redrawn
                    // several times for one bind.
                    RelationManager.userInfoCache.getFlow(cardInfo.uid, true, false, true).collect { result ->
                        //only update info for a valid result
                        if (result.isValid) {
                            val matched = userCardInfo
                            if (matched != null) {
                                val userInfo = result.value
                                // A userStatus of 2 turns the card banned by setting verify,
                                // leaving name and headIcon untouched.
                                if (userInfo.userStatus == 2) {
                                    matched.verify = 2
                                    Log.d("jdoe", "verify ban ${userInfo.userStatus == 2}")
                                } else {
                                    // The branch reads verify from the message captured at bind
                                    // time. A value of 0 takes the auditing fields. Anything else
                                    // prefers a non-empty remark, so remark "" with nickname "Ann"
                                    // gives "Ann", while remark "Best" gives "Best".
                                    if (cardInfo.verify == 0) {
                                        matched.name = userInfo.auditingNickname
                                        matched.headIcon = userInfo.auditingHeadIcon
                                    } else {
                                        matched.name = if (userInfo.remark.isEmpty()) {
                                            userInfo.nickname
                                        } else {
                                            userInfo.remark
                                        }
                                        matched.headIcon = userInfo.headIcon
                                    }
                                }

                                showVerifyStatus(matched)
                            }
                        }
                    }
                }
            }
        }
        // Set on every bind, even when the message is not a UserCardMessage.
        binding.root.setOnClickListener(clickListener)
    }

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

    private fun showVerifyStatus(userCardMessage: UserCardMessage) {
        // verify 2 marks a banned user
        if (userCardMessage.verify == 2) {
            CommonUtils.loadImageRes(
                binding.ivUserHead,
                "ban",
                R.drawable.ic_grey_circle,
                MultiTransformation(CenterCrop(), CircleCrop())
            )

            binding.textUserName.text = context.resources.getString(R.string.im_msg_user_card_ban)
            // The id line is hidden for a banned user; the normal branch makes it visible again,
            // as the holder is reused.
            binding.textUserId.visibility = View.GONE
        } else {
            CommonUtils.loadImageRes(
                binding.ivUserHead,
                userCardMessage.headIcon,
                R.drawable.home_page_user_default,
                MultiTransformation(CenterCrop(), CircleCrop())
            )
            binding.textUserName.text = userCardMessage.userName

            // With an empty shortUid the id line is set to empty text but still shown.
            binding.textUserId.text =
                if (userCardMessage.shortUid.isNotEmpty()) context.resources.getString(
                    R.string.im_msg_user_card_uid,
                    userCardMessage.shortUid
                ) else ""
            binding.textUserId.visibility = View.VISIBLE
        }
    }

    /**
     * One ActivityEntryClickListener built with this holder is used for every bind.
     */
    private val clickListener: View.OnClickListener = ActivityEntryClickListener(this, context)
}
