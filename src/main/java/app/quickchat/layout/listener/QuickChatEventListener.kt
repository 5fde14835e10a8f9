/*
 * Receives emoji selection and confirm events from quick chat.
 */
package app.quickchat.layout.listener

import j.g.x.emoji.EmojiItem

interface QuickChatEventListener {

    fun onSelect(emojiItem: EmojiItem)
    fun onConfirm()
}
