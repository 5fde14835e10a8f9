/*
 * Groups read-only message and control-message flows with a MessageListener into one value.
 */
package app.room.data

import app.im.listener.MessageListener
import kotlinx.coroutines.flow.SharedFlow

internal data class ImObservation(
    val msgFlow: SharedFlow<ImMsg>,
    val ctrlMsgFlow: SharedFlow<String>,
    val listener: MessageListener
)
