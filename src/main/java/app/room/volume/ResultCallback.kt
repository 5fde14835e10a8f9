/*
 * Single-method callback that receives the conversation a dialog has loaded.
 */
package app.room.volume

import app.im.model.Conversation

fun interface ResultCallback {
    fun onResult(conversation: Conversation)
}
