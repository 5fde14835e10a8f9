/*
 * Builds a chat panel from an inflated binding: a message list with refresh and load-more, a text
 * input, a textCount view, and an emoji panel above a content frame sized to the keyboard. The
 * current InputState drives the layout. setInputViewState is the one place that switches the emoji
 * panel, shows or resizes the content frame, and reports each real transition to chatRoomListener
 * through swapItems. Keyboard open and close events come back through InputPanelEventHandler,
 * which is installed on a popup window held by KeyboardState. Emoji picks and deletes go through
 * EmojiPanelListener, which edits binding.editInput directly.
 */
package app.chatroom.quickchat2

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.game.rtc.popup.KeyboardListenerAdapter
import app.game.rtc.popup.KeyboardState
import app.game.rtc.popup.KeyboardStatePopupWindow
import app.hybrid.monitor.util.CommonUtils
import app.im.binding.EmojiPanelBinding
import app.im.event.IMLog
import app.quickchat.layout.listener.QuickChatCallback
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.recyclerview.WrapContentLinearLayoutManager

/**
 * Chat room panel with a message list, an input box and an emoji panel.
 */
class ChatRoomView(context: Context) : LinearLayout(context), View.OnClickListener {
    val binding: EmojiPanelBinding
    private var adapter: RecyclerView.Adapter<*>? = null
    /**
     * Starts as None, so the first setInputViewState(NORMAL) in init counts as a change, but
     * chatRoomListener is still null then, so no swapItems call is made.
     */
    var inputState = InputState.None
        private set

    /**
     * KeyboardState is used as a single object rather than an instance, so every ChatRoomView
     * reads and writes the same popupWindow and keyboardHeight.
     */
    internal val inputPanelController = KeyboardState
    @JvmField
    var chatRoomListener: QuickChatCallback? = null
    private val inputTextWatcher: TextWatcher

    val inputText: String
        get() = binding.editInput.text.toString()

    val messageRecyclerView: RecyclerView
        get() = binding.recyclerView

    init {
        // The binding must exist before anything below, because the watcher, the click listeners
        // and setInputViewState all read its views.
        binding = EmojiPanelBinding.inflate(LayoutInflater.from(context), this, true)
        inputTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Warns on every change while the length is at or above input_max_len, not only
                // when the limit is first reached; the text itself is not trimmed here.
                if (s.length >= context.resources.getInteger(R.integer.input_max_len)) {
                    ToastUtils.showResource(context, R.string.im_input_content_over_length)
                }
                updateSendButtonVisibility()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        binding.editInput.addTextChangedListener(inputTextWatcher)
        binding.editInput.setOnClickListener(this)
        binding.textCount.setOnClickListener(this)
        binding.imageEmoji.setOnClickListener(this)
        binding.layoutTabs.setOnClickListener(this)

        val layoutManager =
                WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, true)
        layoutManager.stackFromEnd = true

        binding.recyclerView.setLayoutManager(layoutManager)
        binding.emojiGroupView.emojiClickListener = EmojiPanelListener(this, context)
        binding.refreshLayout.setOnRefreshListener(LoadMoreListener(this))
        binding.refreshLayout.setOnLoadMoreListener(RefreshListener(this))
        // Applies NORMAL once, so the emoji panel is hidden and the content frame collapses to
        // height 0 before any keyboard event arrives.
        setInputViewState(InputState.NORMAL)
        // release() runs on the shared KeyboardState before this view's popup window replaces the
        // one stored there.
        inputPanelController.release()
        val eventHandler = InputPanelEventHandler(this)
        // The popup window watches editInput and forwards keyboard visibility through
        // KeyboardListenerAdapter to InputPanelEventHandler, which calls back into
        // setInputViewState.
        inputPanelController.popupWindow = KeyboardStatePopupWindow(binding.editInput.context, binding.editInput).apply {
            this.listener = KeyboardListenerAdapter(eventHandler)
        }
    }

    /**
     * Only toggles the panel and swaps the toggle icon; it does not touch inputState, so a call
     * from outside setInputViewState can leave the two out of step.
     */
    fun updateEmojiPanel(open: Boolean) {
        if (open) {
            binding.emojiGroupView.setVisibility(VISIBLE)
            binding.imageEmoji.setImageResource(R.drawable.ic_im_keyboard)
        } else {
            binding.emojiGroupView.setVisibility(GONE)
            binding.imageEmoji.setImageResource(R.drawable.ic_im_emoji_black)
        }
    }

    fun setKeyboardVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.editInput.requestFocus()
            CommonUtils.showKeyboard(binding.editInput)
        } else {
            CommonUtils.hideKeyboard(binding.editInput)
        }
    }

    fun updateSendButtonVisibility() {
        if (inputText.isEmpty()) {
            binding.textCount.setVisibility(GONE)
        } else {
            binding.textCount.setVisibility(VISIBLE)
        }
    }

    /**
     * Each of the four bound views maps to one callback, and clicks do nothing until a listener is
     * set.
     */
    override fun onClick(v: View?) {
        if (v === binding.textCount) {
            chatRoomListener?.onDismiss()
        } else if (v === binding.editInput) {
            chatRoomListener?.onClose()
        } else if (v === binding.imageEmoji) {
            chatRoomListener?.onHide()
        } else if (v === binding.layoutTabs) {
            chatRoomListener?.onReset()
        }
    }

    /**
     * Always reports the touch as handled, so touches on empty parts of this panel are consumed
     * instead of reaching views behind it.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        super.onTouchEvent(ev)
        return true
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
        binding.recyclerView.adapter = adapter
    }

    fun setChatRoomListener(listener: QuickChatCallback) {
        chatRoomListener = listener
    }

    fun setEditable(editable: Boolean) {
        binding.editInput.isFocusable = editable
        binding.editInput.isFocusableInTouchMode = editable
        // TYPE_NULL with both focus flags off keeps the field from taking focus or raising a soft
        // keyboard.
        binding.editInput.inputType = if (editable) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    fun setEnableLoadMore(enabled: Boolean) {
        binding.refreshLayout.setEnableLoadMore(enabled)
    }

    fun setEnableRefresh(enabled: Boolean) {
        binding.refreshLayout.setEnableRefresh(enabled)
    }

    fun setInputHint(hint: String) {
        binding.editInput.hint = hint
    }

    fun setInputViewState(newInputState: InputState) {
        IMLog.logDebug("jdoe", "setInputViewState $inputState $newInputState")
        updateSendButtonVisibility()
        val oldInputState = inputState
        inputState = newInputState
        // Starts from the stored keyboard height; only NORMAL overrides it with 0, so KEYBOARD,
        // EMOJI and None all size the frame to the keyboard.
        var height = KeyboardState.keyboardHeight
        when (newInputState) {
            InputState.NORMAL -> {
                updateEmojiPanel(false)
                binding.frameContent.visibility = GONE
                height = 0
            }
            InputState.KEYBOARD -> {
                updateEmojiPanel(false)
                binding.frameContent.visibility = VISIBLE
            }
            InputState.EMOJI -> {
                updateEmojiPanel(true)
                binding.frameContent.visibility = VISIBLE
            }
            // None leaves visibility and the emoji panel as they were, but the keyboard height
            // below is still applied.
            InputState.None -> {
            }
        }
        // Requests layout only on a real height change; for example, KEYBOARD to EMOJI with a
        // stored height of 800 keeps 800 and skips requestLayout.
        if (binding.frameContent.getLayoutParams().height != height) {
            binding.frameContent.getLayoutParams().height = height
            binding.frameContent.requestLayout()
        }
        val currentInputState = inputState
        // Repeating the current state, as onClosed does for EMOJI, can resize the frame but sends
        // no swapItems.
        if (currentInputState !== oldInputState) {
            chatRoomListener?.swapItems(oldInputState, currentInputState)
        }
    }

    fun setMessageContentAlpha(alpha: Float) {
        binding.layoutPanel.setAlpha(alpha)
    }

    enum class InputState {
        NORMAL, KEYBOARD, EMOJI, None
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
