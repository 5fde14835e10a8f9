/*
 * A BaseChatView whose content is an inflated toolbar row. At construction the inherited inputView
 * is placed inside the row's content layout to fill it, and the single-chat hint is set.
 * getContentView returns the row's root.
 */
package com.app.android.client.im.room.quickchat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.chatroom.quickchat.BaseChatView
import app.im.binding.ToolbarRowBinding
import com.bytedance.android.pi.R

class SingleChatView(context: Context) : BaseChatView(context) {

    val binding: ToolbarRowBinding

    init {
        // The row is inflated without a parent, so whoever calls getContentView must attach the
        // root.
        binding = ToolbarRowBinding.inflate(LayoutInflater.from(context))
        binding.layoutContent.addView(
            inputView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        val hint = context.resources.getString(R.string.im_quick_chat_msg_hint_single)
        setInputHint(hint)
    }


    override fun getContentView(): View {
        return binding.root
    }
}
