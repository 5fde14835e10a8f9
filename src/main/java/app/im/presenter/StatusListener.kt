/*
 * Declares one callback, onStatus, that receives a ChatMessage which may be null.
 */
package app.im.presenter

import app.im.model.ChatMessage

interface StatusListener {
    fun onStatus(chatMessage: ChatMessage?)
}
