/*
 * Feeds chat room messages to a RecyclerView, keeping only those MessageParser reports as
 * supported. The list can be replaced in three ways: setMessages does a full refresh,
 * submitMessages animates a DiffUtil diff, and setMessagesKeepScroll refreshes fully while
 * restoring the layout manager state. The view type code from MessageParser picks the holder class
 * and layout, and each new holder is attached to one shared, lazily created ExposureTracker.
 * Binding passes each message with the next message's creation time. Holders leaving the window
 * lose their coroutine scope, and recycled Lynx card holders release their component.
 */
package app.chat.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.exposure.ExposureTracker
import app.im.avatar.FeedDiffCallback
import app.im.event.IMLog
import app.im.event.MessageParser
import app.im.model.Message2
import im.view.holder.BaseMsgViewHolder
import im.view.holder.GroupCardViewHolder
import im.view.holder.LynxCardViewHolder
import im.view.holder.MessageFolderViewHolder
import im.view.holder.NoneMessageHolder
import im.view.holder.SystemViewHolder
import im.view.holder.TextMessageViewHolder
import im.view.holder.TextReceiveMessageHolder
import im.view.holder.TextReceiveViewHolder
import im.view.holder.UserCardViewHolder
import app.party.message.MessageInfo
import app.util.CommonUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.cancel

class RoomMessageAdapter(val recyclerView: RecyclerView): androidx.recyclerview.widget.RecyclerView.Adapter<BaseMsgViewHolder>() {

    /**
     * Always swapped for a fresh ArrayList and never changed in place; only filterMessages and
     * submitMessages assign it.
     */
    var messages: List<Message2> = ArrayList()
        private set

    /**
     * Highest Message2.index among rows bound so far; starts at -1, only grows, and is not reset
     * when the list is replaced.
     */
    var lastIndex = -1L

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * One tracker per adapter, built on the first onCreateViewHolder call.
     */
    val presenterLazy = lazy { ExposureTracker() }

    /**
     * The code returned here must match a case in onCreateViewHolder; any other code falls to
     * NoneMessageHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return MessageParser.getMessageTypeCode(messages[position])
    }

    override fun onBindViewHolder(holder: BaseMsgViewHolder, position: Int) {
        val message = messages[position]
        // For 3 messages, position 2 (the last) gets the current time and position 0 gets
        // messages[1].createdAt.
        val nextMsgTime = if (position == itemCount - 1) {
            System.currentTimeMillis()
        } else {
            getMessage(position + 1).createdAt
        }
        // Only raises the value; binding an older row after a newer one leaves it unchanged.
        lastIndex = lastIndex.coerceAtLeast(message.index)
        holder.bind2(MessageInfo(message, nextMsgTime))
    }

    override fun onViewDetachedFromWindow(holder: BaseMsgViewHolder) {
        IMLog.v("BaseViewHolder", "onViewDetachedFromWindow")
        // Cancels the work the holder launched while on screen and drops the scope, so a later
        // bind does not find a cancelled scope still set.
        holder.coroutineScope?.cancel()
        holder.coroutineScope = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMsgViewHolder {
        val context = parent.context
        // Codes 3, 5 and 7 use the send container and pass true; codes 4, 6 and 8 use the receive
        // container and pass false. Codes 1 and 10 both produce text holders, with different
        // classes.
        val holder: BaseMsgViewHolder = when (viewType) {
            0 ->
                SystemViewHolder(context,  CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_systemt, parent, false, "from(parent.context)\n   \u2026g_systemt, parent, false)"))
            1 ->
                TextMessageViewHolder(context, CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_send_container, parent,  false, "from(parent.context)\n   \u2026container, parent, false)"))
            2 ->
                TextReceiveMessageHolder(context,CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_receive_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"))
            3 -> UserCardViewHolder(context,  CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_send_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"), true)
            4 -> UserCardViewHolder(context, CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_receive_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"), false)
            5 -> GroupCardViewHolder(context,  CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_send_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"), true)
            6 -> GroupCardViewHolder(context,  CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_receive_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"), false)
            7 -> LynxCardViewHolder(context,  CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_send_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"), true)
            8 -> LynxCardViewHolder(context, CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_receive_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"), false)
            9 -> MessageFolderViewHolder(context,CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.layout_im_msg_message_folder, parent, false, "from(parent.context)\n   \u2026ge_folder, parent, false)"))
            10 -> TextReceiveViewHolder(context,  CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_receive_container, parent, false, "from(parent.context)\n   \u2026container, parent, false)"))
            else ->
                NoneMessageHolder(context, CommonUtils.inflateChecked(context, "parent.context", parent, R.layout.recycler_item_im_msg_unknown, parent, false, "from(parent.context)\n   \u2026g_unknown, parent, false)"))
        }
        // Runs once per created holder, not per bind, so each holder is registered with the
        // tracker a single time even though RecyclerView reuses it.
        presenterLazy.value.attach(recyclerView, holder)
        return holder
    }

    /**
     * Only Lynx card holders release anything here; other holder types keep their state until they
     * are bound again.
     */
    override fun onViewRecycled(holder: BaseMsgViewHolder) {
        if (holder is LynxCardViewHolder) {
            holder.lynxComponent.unregisterComponent()
            holder.lynxComponent.detach()
        }
    }

    /**
     * Full refresh with no item animations; the scroll position is not preserved.
     */
    fun setMessages(newMessages: List<Message2>) {
        filterMessages(newMessages)
        notifyDataSetChanged()
    }

    fun getMessage(position: Int): Message2 {
        return messages[position]
    }

    /**
     * Keeps the input order and drops unsupported messages; empty input yields an empty list. It
     * does not notify the view, so callers must do that.
     */
    fun filterMessages(messages: List<Message2>) {
        val newMessage = mutableListOf<Message2>()
        for (message in messages) {
            if (MessageParser.isSupportedMessage(message))
                newMessage.add(message)
        }
        this.messages = ArrayList(newMessage)
    }

    /**
     * Filters the same way as filterMessages, then diffs the current list against the result, with
     * move detection turned on.
     */
    fun submitMessages(newMessages: List<Message2>) {
        val supportMessages = mutableListOf<Message2>()
        for (m in newMessages) {
            if (MessageParser.isSupportedMessage(m)) {
                supportMessages.add(m)
            }
        }
        val target = FeedDiffCallback(lastList = messages, nextList = supportMessages)
        val feedDiff = DiffUtil.calculateDiff(
            target, true
        )
        // The item updates are dispatched before the messages field is reassigned, but both happen
        // in the same call, so the next layout pass reads the new list.
        feedDiff.dispatchUpdatesTo(AdapterListUpdateCallback(this@RoomMessageAdapter))
        messages = ArrayList(supportMessages)
    }

    fun setMessagesKeepScroll(newMessages: List<Message2>) {
        // True only when rows were already shown; with an empty old list nothing is restored, and
        // the view starts at its default position.
        val shouldScrollToLastIfAlreadyAtLast = !messages.isEmpty()
        filterMessages(newMessages)
        // Keep the scroll position across the full refresh.
        val savedState = recyclerView.layoutManager?.onSaveInstanceState()
        notifyDataSetChanged()
        // The state was saved after filtering but before notifying, while the layout manager still
        // reflected the old rows.
        if (shouldScrollToLastIfAlreadyAtLast) {
            recyclerView.layoutManager?.onRestoreInstanceState(savedState)
        }
    }
}
