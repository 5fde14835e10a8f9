package im.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

    override fun onItemViewVisible(isVisible: Boolean, position: Int) {
    }
}
