/*
 * Message events; status changes deliver the updated message together with its previous status
 * value.
 */
package app.im.listener

import com.bytedance.android.pi.im.model.PiIMMessage

public interface MessageListener {
    public fun onMessageReceived(message: PiIMMessage)

    public fun onMessagesReceived(messages: List<PiIMMessage>)

    public fun onMessageStatusChanged(message: PiIMMessage, oldStatus: Int)

    public fun onMessagesLoaded(messages: List<PiIMMessage>)
}
