/*
 * Builds the quick chat bar. It inflates its layout into this exposure-tracking container, wraps
 * the children in an EmojiKeyboardBinding, and forwards taps on five bound views to the
 * ChatInputCallback in quickchatLayoutListener. The remaining setters only change alpha,
 * visibility or image resources on bound views, so the bar's look is driven from outside.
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
import com.bytedance.android.pi.im.view.EmojiGroupView
import com.bytedance.android.pi.ui.widget.exposure.ExposureLinearLayout
import app.im.binding.EmojiKeyboardBinding
import app.quickchat.layout.listener.ChatInputCallback

@SuppressLint("ViewConstructor")
class QuickChatView(context: Context) : ExposureLinearLayout(context),
    View.OnClickListener {

    val binding: EmojiKeyboardBinding
    var quickchatLayoutListener: ChatInputCallback? = null
    /**
     * Same view as binding.frameTop, exposed so callers can reach it without going through the
     * binding.
     */
    val chatUnreadLayout: FrameLayout

    init {
        // Inflated detached and then added, so the cast to FrameLayout below holds only when the
        // layout root is a FrameLayout; otherwise construction throws.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_im_quick_chat, this, false)
        addView(view)
        // looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = EmojiKeyboardBinding(
            view as FrameLayout,
            requireChild<ImageView>(R.id.chat_icon),
            requireChild<FrameLayout>(R.id.chat_unread_layout),
            requireChild<EmojiGroupView>(R.id.emoji_group),
            requireChild<ImageView>(R.id.emoji_icon),
            requireChild<FrameLayout>(R.id.mike_icon),
            requireChild<ImageView>(R.id.mike_state),
            requireChild<TextView>(R.id.msg_content),
            requireChild<LinearLayout>(R.id.msg_content_layout),
            requireChild<ImageView>(R.id.share_icon),
            requireChild<View>(R.id.unread_mike),
            requireChild<TextView>(R.id.unread_tv)
        )

        chatUnreadLayout = binding.frameTop
        binding.textName.setOnClickListener(this)
        binding.imageBadge.setOnClickListener(this)
        binding.frameTop.setOnClickListener(this)
        binding.frameBottom.setOnClickListener(this)
        binding.imageAvatar.setOnClickListener(this)
    }

    fun hideUnread() {
        if (binding.textHint.visibility != GONE) {
           binding.textHint.visibility = GONE
        }
    }

    override fun onClick(view: View?) {
        // Matches by view identity; taps on other views, or while the listener is null, do
        // nothing.
        when (view) {
            binding.textName -> quickchatLayoutListener?.onInputClick()
            binding.imageBadge -> quickchatLayoutListener?.onMuteToggle()
            binding.frameTop -> quickchatLayoutListener?.onKeyboardClick()
            binding.frameBottom -> quickchatLayoutListener?.onRoomApiCheck()
            binding.imageAvatar -> quickchatLayoutListener?.onMikePanelToggle()
        }
    }

    fun setChatViewAlpha(f: Float) {
        binding.layoutInfo.alpha = f
        // Both views take the same alpha, so they fade together.
        binding.imageClose.alpha = f
    }

    fun setMikeStateIcon(i: Int) {
        // Takes a drawable resource id and replaces the current image with it.
        binding.imageMic.setImageResource(i)
    }

    fun setMikeUnread(z: Boolean) {
        // true shows binding.viewBackground; false removes it from layout with GONE rather than
        // hiding it with INVISIBLE.
        if (z) {
            binding.viewBackground.visibility = VISIBLE
        } else {
            binding.viewBackground.visibility = GONE
        }
    }

    fun setMikeViewAlpha(f: Float) {
        binding.imageMic.alpha = f
    }

    fun setShareIcon(i: Int) {
        // Sets the image on imageAvatar, the same view whose tap calls onMikePanelToggle.
        binding.imageAvatar.setImageResource(i)
    }
}
