package com.bytedance.android.pi.im.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.chatroom.quickchat.BaseChatView
import app.im.presenter.MessageFolderMemberPresenter
import app.im.room.party.CloseClickListener
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R

/**
 * The messages of a party that took place in a conversation: those whose index lies between the
 * party folder row's message_min_id and message_max_id, under the party's title (route
 * "im_party_range", opened by the row's PartyRangeClickListener).
 */
class PartyRangeActivity : BaseActivity() {

    lateinit var presenter: MessageFolderMemberPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_range)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("party_title")
        findViewById<View>(R.id.iv_close).setOnClickListener(CloseClickListener(this))
        val chatView = BaseChatView(this)
        presenter = MessageFolderMemberPresenter(this, chatView,
            intent.getLongExtra("message_min_id", 0L), intent.getLongExtra("message_max_id", 0L))
        presenter.onRoomIdChanged(intent.getLongExtra("conversation_short_id", 0L))
        findViewById<FrameLayout>(R.id.fl_messages).addView(chatView.getContentView())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onSpeakingChanged(emptyMap())
    }

    companion object {
        /** Read by the close button's listener; nothing sets it. */
        @JvmField
        var staticState = 0
    }
}
