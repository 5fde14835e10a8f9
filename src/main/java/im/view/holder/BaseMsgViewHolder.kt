package im.view.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.im.avatar.TimeFormatter
import app.exposure.ExposureListener
import app.party.message.MessageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Base of the room message holders: RoomMessageAdapter binds each row through bind2 and attaches
 * every holder to its exposure tracker.
 */
abstract class BaseMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ExposureListener {

    /**
     * Work started while bound; the adapter cancels and clears it when the view leaves the window.
     */
    var coroutineScope: CoroutineScope? = null

    /**
     * The holder's scope, made again on first use after the adapter cleared it.
     */
    fun scope(): CoroutineScope = coroutineScope ?: MainScope().also { coroutineScope = it }

    open fun bind2(messageInfo: MessageInfo) {
    }

    /**
     * Shows the message's time only when it lies five minutes or more from the neighbouring
     * message's time (beforeMsgTime); otherwise the time view is hidden.
     */
    fun bindTime(timeView: TextView, messageInfo: MessageInfo) {
        val createdAt = messageInfo.message.createdAt
        if (Math.abs(messageInfo.beforeMsgTime - createdAt) >= 5 * 60 * 1000L) {
            timeView.text = TimeFormatter.formatTime(createdAt)
            timeView.visibility = View.VISIBLE
        } else {
            timeView.visibility = View.GONE
        }
    }

    override fun onItemViewVisible(isVisible: Boolean, position: Int) {
    }
}
