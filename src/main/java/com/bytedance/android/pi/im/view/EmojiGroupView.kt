/*
 * Shows the emojis held by EmojiManager in a seven-column grid and passes a tapped emoji to
 * emojiClickListener. The init block inflates the panel and binds its R.id.delete image and grid
 * into GridBinding. It loads emojis only if the manager has none, then gives the same list to the
 * adapter. onItemClick later indexes that list, so a grid position maps straight to a list entry.
 */
package com.bytedance.android.pi.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import app.chat.adapter.EmojiAdapter
import app.chatroom.quickchat2.EmojiClickListener
import j.g.x.emoji.EmojiItem
import j.g.x.emoji.EmojiManager
import app.im.binding.GridBinding
import app.quickchat.layout.listener.QuickChatEventListener
import com.bytedance.android.pi.R

class EmojiGroupView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr),
    AdapterView.OnItemClickListener {
    var emojiClickListener: QuickChatEventListener? = null
    private val binding: GridBinding
    /**
     * Assigned in init, so it is set before any click can arrive.
     */
    private lateinit var emojiList: List<EmojiItem>

    init {
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_emoji_panel, this, false)
        addView(view)
        // Bind the panel's required child views
        val deleteView = view.findViewById<ImageView>(R.id.delete)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.delete)
            )
        val gridView = view.findViewById<GridView>(R.id.gridview)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.gridview)
            )
        // The inflated root of layout_emoji_panel must be a FrameLayout, or this cast throws.
        binding = GridBinding(view as FrameLayout, deleteView, gridView)
        val emoji = EmojiManager.getInstance()
        val context = getContext()
        if (emoji.emojiList == null) {
            emoji.loadEmojis(context)
        }
        emojiList = emoji.emojiList
        binding.gridEmoji.apply {
            // With seven columns, position 7 is the first emoji of the second row.
            numColumns = 7
            onItemClickListener = this@EmojiGroupView
            adapter = EmojiAdapter(getContext()).apply {
                items = emojiList
                notifyDataSetChanged()
            }
        }
        // Clicks on the R.id.delete image go to EmojiClickListener rather than to onItemClick.
        binding.imageIcon.setOnClickListener(EmojiClickListener(this))
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Nothing happens when no listener is set or the position falls outside the list.
        if (emojiClickListener != null) {
            var emojiItem: EmojiItem? = null
            if (position >= 0 && position < emojiList.size) {
                emojiItem = emojiList[position]
            }
            if (emojiItem != null) {
                emojiClickListener?.onSelect(emojiItem)
            }
        }
    }

    companion object {
        internal const val INITIAL_VALUE = 0x00000000
    }
}
