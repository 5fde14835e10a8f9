/*
 * Builds the group chat panel row. It inflates its layout into this exposure-tracking container,
 * wraps the children in a MikeSlotBinding, and sends taps on five bound views to whichever
 * ChatInputCallback is stored in quickchatLayoutListener. The other methods only change the
 * visibility or alpha of bound views, so callers can fade or trim the panel without touching the
 * binding.
 */
package app.chatroom.quickchat2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.exposure.ExposureLinearLayout
import app.im.binding.MikeSlotBinding
import app.quickchat.layout.listener.ChatInputCallback

@SuppressLint("ViewConstructor")
class GroupChatPanelView(context: Context) : ExposureLinearLayout(context),
    View.OnClickListener {
    val binding: MikeSlotBinding
    /**
     * Null until a caller assigns it; taps made while it is null are dropped silently.
     */
    var quickchatLayoutListener: ChatInputCallback? = null
    /**
     * Same view as binding.frameAvatar, exposed so callers can reach it without going through the
     * binding.
     */
    val chatUnreadLayout: FrameLayout

    init {
        // Inflated with attachToRoot false and then added by hand, so view is the layout root
        // rather than this container; the cast below needs that root to be a LinearLayout, or
        // construction throws.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_im_group_chat_pannel, this, false)
        addView(view)
        // looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = MikeSlotBinding(
            view as LinearLayout,
            requireChild<ImageView>(R.id.chat_icon),
            requireChild<FrameLayout>(R.id.chat_unread_layout),
            requireChild<ImageView>(R.id.emoji_icon),
            requireChild<TextView>(R.id.msg_content),
            requireChild<LinearLayout>(R.id.msg_content_layout),
            requireChild<ImageView>(R.id.share_icon),
            requireChild<ImageView>(R.id.toogle_icon),
            requireChild<TextView>(R.id.unread_tv)
        )
        chatUnreadLayout = binding.frameAvatar
        binding.textName.setOnClickListener(this)
        binding.imageMute.setOnClickListener(this)
        binding.frameAvatar.setOnClickListener(this)
        binding.imageIcon1.setOnClickListener(this)
        binding.imageIcon2.setOnClickListener(this)
    }

    fun hideToggleIcon() {
        // Writes only when the view is not already GONE, so repeated calls leave it unchanged.
        if (binding.textTag.visibility != GONE) {
           binding.textTag.visibility = GONE
        }
    }

    override fun onClick(view: View?) {
        // Matches by view identity; any other clicked view falls through with no callback.
        when (view) {
            binding.textName -> quickchatLayoutListener?.onInputClick()
            binding.imageMute -> quickchatLayoutListener?.onMuteToggle()
            binding.frameAvatar -> quickchatLayoutListener?.onKeyboardClick()
            binding.imageIcon1 -> quickchatLayoutListener?.onMikePanelToggle()
            binding.imageIcon2 -> quickchatLayoutListener?.onEmojiClick()
        }
    }

    fun setChatIconAlpha(f: Float) {
       binding.imageAvatar.alpha = f
    }

    fun setMessageContentAlpha(f: Float) {
        binding.layoutInfo.alpha = f
    }
}
