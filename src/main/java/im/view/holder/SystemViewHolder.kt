/*
 * Renders a system notice in a chat list and, for group system messages, fills in the member names
 * on demand. bind2 parses the message and shows its text and time. onItemViewVisible then builds
 * colored HTML name lists in a coroutine and hands them to the message on the main thread.
 * visibleJob and hintsUpdated link the two calls. Each bind cancels pending name work and allows
 * the names to be built once more for the new message.
 */
package im.view.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.im.binding.HeaderBinding
import app.im.binding.TextPairBinding
import app.im.event.MessageParser
import app.im.message.hint.GroupSystemMessage
import app.party.message.MessageInfo
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemViewHolder(context: Context, itemView: View) : BaseMsgViewHolder(itemView) {

    /**
     * Runs during construction, so a layout without the content or time view makes the holder fail
     * when it is created.
     */
    private val binding: HeaderBinding = bindHeader(itemView)

    var systemContent: PartyMessage? = null
    var hintsUpdated: Boolean = false
    var visibleJob: Job? = null

    override fun bind2(msg: MessageInfo) {
        super.bind2(msg)
        // Cancels name building still running for the previously bound message, so stale names
        // never reach the new one.
        visibleJob?.cancel()
        hintsUpdated = false
        systemContent = MessageParser.parseMessageContent(msg.message)

        binding.title.text = systemContent?.msgContent
        bindTime(binding.contentBinding.textSecond, msg)
    }

    override fun onItemViewVisible(visible: Boolean, position: Int) {
        val split = CommonUtils.getStringRes(R.string.im_system_msg_user_spit)

        // Runs only for group system messages, and at most once per bind, because the coroutine
        // sets hintsUpdated when it finishes.
        if (visible && systemContent is GroupSystemMessage && hintsUpdated.not()) {
            visibleJob?.cancel()
            visibleJob = scope().launch {
                // A name stays empty if no valid user info arrives for that member; each member
                // starts from an empty name.
                var toUserName = ""
                var fromUserName = ""

                val message = systemContent as GroupSystemMessage
                val fromStringBuilder = StringBuilder()
                val toStringBuilder = StringBuilder()

                message.fromUsers.forEachIndexed { index, member ->
                    fromUserName = ""
                    // A user with verify 0 is shown by auditingNickname and any other user by
                    // nickname. An invalid user info gives an empty name, which still adds a
                    // colored tag and a separator.
                    RelationManager.getUserInfo(member.userId).let {
                        if (it.isValid) {
                            fromUserName = if (member.verify == 0) {
                                it.auditingNickname
                            } else {
                                it.nickname
                            }
                        }
                    }

                    // htmlEncode escapes the nickname so characters such as < or & appear as text
                    // inside the font tag.
                    val fromNickNameHtml = "<font color=\"#00A9F6\">${TextUtils.htmlEncode(fromUserName)}</font>"

                    fromStringBuilder.append(fromNickNameHtml)

                    // Puts the separator only between names. For members A and B this gives tagA,
                    // split, tagB, and an empty list gives an empty string.
                    if (index != message.fromUsers.size - 1) {
                        fromStringBuilder.append("$split")
                    }
                }

                message.toUsers.forEachIndexed { index, member ->
                    toUserName = ""
                    RelationManager.getUserInfo(member.userId).let {
                        if (it.isValid) {
                            toUserName = if (member.verify == 0) {
                                it.auditingNickname
                            } else {
                                it.nickname
                            }
                        }
                    }

                    val toNickNameHtml = "<font color=\"#00A9F6\">${TextUtils.htmlEncode(toUserName)}</font>"

                    toStringBuilder.append(toNickNameHtml)

                    if (index != message.toUsers.size - 1) {
                        toStringBuilder.append("$split")
                    }
                }

                // hintsUpdated and the message hint are written on the main thread, after both
                // lists are complete.
                withContext(Dispatchers.Main) {
                    hintsUpdated = true
                    message.updateMsgHint(
                        commandType = message.commandType,
                        from = fromStringBuilder.toString(),
                        to = toStringBuilder.toString()
                    )
                }
            }
        }
    }

    companion object {
        // Binds the item layout, failing with the resource name of the first missing view
        private fun bindHeader(itemView: View): HeaderBinding {
            // missingId always holds the id of the view being looked up, so the exception names
            // the first view that is missing.
            var missingId = R.id.tv_content
            val content = itemView.findViewById<TextView>(R.id.tv_content)
            if (content != null) {
                missingId = R.id.tv_time
                val time = itemView.findViewById<View>(R.id.tv_time)
                if (time != null) {
                    val timeView = time as TextView
                    // One time view fills both slots of the text pair.
                    return HeaderBinding(itemView as LinearLayout, content, TextPairBinding(timeView, timeView))
                }
            }
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

}
