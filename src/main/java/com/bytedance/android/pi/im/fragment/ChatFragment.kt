/*
 * Hosts one chat conversation inside a fragment: the arguments bundle supplies a ChatParamData,
 * onCreate picks a presenter type from its flags and the stored conversation, and onViewCreated
 * puts that presenter's content view into the overlay frame. chatPresenterCallback is given to the
 * presenters as the gate that decides whether the user may chat. Lifecycle callbacks are forwarded
 * to the presenter with empty maps. The ImChatDataManager is created last, after the view exists,
 * and the gate reads it, so the gate must not run before onViewCreated finishes.
 */
package com.bytedance.android.pi.im.fragment

import android.os.Bundle
import android.os.Parcelable
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import app.account.login.LoginService
import app.analytics.LaunchTimeMonitor
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import app.ui.room.ToastUtils
import app.im.avatar.ViewUtils.removeFromParent
import app.im.binding.OverlayBinding
import app.chatroom.fragment.ChatFragmentRefreshListener
import app.chatroom.fragment.ChatTouchListener
import app.chatroom.fragment.ChatUserActionHandler
import app.chatroom.fragment.ChatUserInfoListener
import app.chatroom.fragment.ChatViewRefreshListener
import app.chat.data.ImChatDataManager
import app.im.event.IMLog
import j.g.a.g.j.mvp.MikeView
import app.im.presenter.ChatPresenter
import app.im.presenter.Condition2
import app.im.presenter.EmptyChatCallbacks
import app.im.presenter.GroupChatPresenter
import app.im.presenter.PreviewChatPresenter2
import app.im.presenter.SimpleChatPresenter
import app.im.presenter.SingleChatMvpPresenter
import app.chatroom.quickchat.BaseChatView
import app.chatroom.quickchat.GroupChatView
import com.app.android.client.im.room.quickchat.SingleChatView
import app.im.service.ConversationServiceImpl
import app.core.locator.PluginManager
import app.hybrid.monitor.util.getAppContext
import kotlinx.parcelize.Parcelize

class ChatFragment : BaseFragment() {
    lateinit var chatParamData: ChatParamData
    lateinit var roomInfo: RoomInfo
    var conversationShortId = 0L
    var isPreviewMode = false
    var isSimpleMode = false
    lateinit var chatPresenter: MikeView<*>

    lateinit var imChatDataManager: ImChatDataManager
    @JvmField
    var chatEventListener: ChatUserActionHandler? = null

    lateinit var imChatView: View
    lateinit var binding: OverlayBinding

    /**
     * Checks run in order and the first match wins, returning false to block. For example, a muted
     * user gets the forbid toast even when unverified, and a verified, unmuted, non-preview user
     * falls through to true.
     */
    val chatPresenterCallback = Condition2 {
        when {
            imChatDataManager.muted -> {
                ToastUtils.showResource(requireContext(), R.string.im_user_forbid_im_chat)
                return@Condition2 false
            }
            // only a visitor's preview is held to the room's chat permission (as the room's chat bar does)
            isPreviewMode && !imChatDataManager.isRoomInvalid() -> {
                ToastUtils.showResource(getAppContext(), R.string.im_preview_not_permit)
                return@Condition2 false
            }
            !PluginManager.getApi(LoginService::class.java).isRealNameVerified -> {
                // Starts the login flow with request code 0 and still blocks this attempt; the
                // user has to try again after returning.
                PluginManager.getApi(LoginService::class.java).startLoginForResult(requireActivity(), 0)
                return@Condition2 false
            }
            else -> return@Condition2 true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            // remember when this page was entered, keyed by the activity's class name
            val monitor = LaunchTimeMonitor.getInstance()
            // Done before super.onCreate, keyed by the simple class name, so a later entry from
            // the same activity class replaces an earlier one.
            monitor.mPages[it.javaClass.simpleName] = Pair(it.hashCode(), System.currentTimeMillis())
        }
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // The !! makes a missing "arg_param_data" argument throw at creation, so callers must
        // always supply it.
        chatParamData = arguments?.getParcelable<ChatParamData>("arg_param_data")!!
        conversationShortId = chatParamData.conversationShortId
        isPreviewMode = chatParamData.isPreviewMode
        isSimpleMode = chatParamData.isSimpleMode
        roomInfo = chatParamData.roomInfo
        val conversation = ConversationServiceImpl.getConversation(conversationShortId)
        // Simple mode outranks every other flag. Otherwise a preview that is not another room's
        // chat gets the preview presenter even when the conversation is missing; for example,
        // isOtherRoomChat=true with isPreviewMode=true goes on to the conversation checks.
        chatPresenter = if (isSimpleMode) {
            SimpleChatPresenter(requireContext(), isPreviewMode, chatParamData.isOtherRoomChat).also {
                it.conversationPresenter = chatPresenterCallback
                it.groupPresenter = ChatViewRefreshListener(this)
            }
        } else {
            when {
                !chatParamData.isOtherRoomChat && isPreviewMode -> PreviewChatPresenter2(context, chatParamData.isOtherRoomChat).also {
                    it.condition = chatPresenterCallback
                }
                // A missing conversation still yields a presenter, so the rest of the lifecycle
                // can call it, while the user sees a failure toast and chatEventListener, if set
                // by then, is told.
                conversation == null -> EmptyChatCallbacks().also {
                    IMLog.logError("ChatFragment", "conversation is null ${roomInfo.metaInfo.roomId} $chatParamData")
                    ToastUtils.showResource(getAppContext(), R.string.im_chat_loading_fail)
                    notifyChatPresenter()
                }
                // chatType 2 selects the group presenter; every other non-null conversation gets
                // the single-chat presenter.
                conversation.chatType == 2 -> {
                    GroupChatPresenter(this, roomInfo, GroupChatView(requireContext())).also {
                        it.userClickListener = ChatUserInfoListener(this)
                        it.noticeDismissed = chatParamData.isOtherRoomChat
                        val groupChatView = it.groupChatView
                        with(chatParamData) {
                            // The header frame shows only when there is a title and the chat
                            // belongs to another room; an empty title hides it even then.
                            groupChatView.binding.frameContent.visibility =
                                    if (roomTitle.isNotEmpty() && isOtherRoomChat) View.VISIBLE else View.GONE
                            groupChatView.binding.textTitle.text = roomTitle
                            groupChatView.binding.imageIcon.visibility = if (showBackIcon) View.VISIBLE else View.GONE
                        }
                    }
                }
                else -> {
                    val chatView = SingleChatView(requireContext())
                    SingleChatMvpPresenter(requireContext(), chatView).also {
                        it.clickHandler = ChatFragmentRefreshListener(this)
                        val singleChatView = it.mvpView
                        with(chatParamData) {
                            singleChatView.binding.frameAction.visibility =
                                    if (roomTitle.isNotEmpty() && isOtherRoomChat) View.VISIBLE else View.GONE
                            singleChatView.binding.textAction.text = roomTitle
                            singleChatView.binding.imageIcon.visibility = if (showBackIcon) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
        // Runs for whichever presenter was chosen, including the empty fallback.
        chatPresenter.onRoomIdChanged(conversationShortId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = OverlayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lifecycle hooks here each forward an empty map to a different presenter method;
        // onDestroy sends it to onSpeakingChanged, after the base class has run.
        chatPresenter.onSpeakingChanged(emptyMap())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the keyboard registration made in onViewCreated, removing the views that
        // createPresenter returns at this point, so the activity does not keep references after
        // the view is gone.
        val view = chatPresenter.createPresenter()
        if (view is BaseChatView) {
            if (activity is BaseActivity) {
                (activity as BaseActivity).let {
                    it.autoCloseKeyboard?.keyboardViews?.remove(view.getBottomView())
                    it.autoCloseKeyboard?.keyboardViews?.remove(view.inputView.binding.emojiGroupView)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        chatPresenter.onMicStateChanged(emptyMap())
    }

    override fun onStop() {
        super.onStop()
        chatPresenter.onRoomUserStatusChanged(emptyMap())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imChatView = chatPresenter.createPresenter().getContentView()
        // Both branches differ only in height: the simple presenter's view wraps its content and
        // sits at the bottom, the others fill the frame.
        if (chatPresenter is SimpleChatPresenter) {
            val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            // A View can have only one parent and addView throws otherwise, so the view is
            // detached first in case it survived from an earlier view.
            if (imChatView.parent != null) {
                imChatView.removeFromParent()
            }
            binding.frameContent.addView(imChatView, layoutParams)
        } else {
            val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.BOTTOM
            }
            if (imChatView.parent != null) {
                imChatView.removeFromParent()
            }
            binding.frameContent.addView(imChatView, layoutParams)
        }

        val view = chatPresenter.createPresenter()
        if (view is BaseChatView) {
            if (activity is BaseActivity) {
                (activity as BaseActivity).let { it ->
                    it.autoCloseKeyboard?.keyboardViews?.add(view.getBottomView())
                    it.autoCloseKeyboard?.keyboardViews?.add(view.inputView.binding.emojiGroupView)
                }
            }
        }

        binding.frameContent.setOnTouchListener(ChatTouchListener(this))
        (chatPresenter as? ChatPresenter)?.let { presenter ->
            presenter.pendingState = chatPresenterCallback
            val msgId = activity?.intent?.getLongExtra("msg_id", -1L) ?: -1L
            // A positive msg_id is consumed once: the extra is overwritten with -1, so if the view
            // is rebuilt it falls back to mode 0. For example, msg_id=42 gives initMessageMode(2,
            // 42), and the next call gives initMessageMode(0, -1).
            if (msgId > 0) {
                activity?.intent?.putExtra("msg_id", -1)
                presenter.initMessageMode(2, msgId)
            } else {
                presenter.initMessageMode(0, -1L)
            }
        }
        // Passes the enter_info taken from the arguments to the presenter as a one-entry map.
        val userTrackFields = mutableMapOf<String, String>()
        userTrackFields["enter_info"] = chatParamData.enterInfo
        chatPresenter.onUserVolumeChanged(userTrackFields)

        //create new dataManager
        imChatDataManager = ImChatDataManager(this, chatPresenter, roomInfo, conversationShortId)
    }

    /**
     * Fixed false for this fragment in place of the base class hook.
     */
    override fun immersionBarEnabled(): Boolean {
        return false
    }

    /**
     * Carried in the fragment arguments under "arg_param_data"; Parcelize generates the Parcelable
     * code. roomTitle, showBackIcon and isOtherRoomChat decide the header shown in the group and
     * single views.
     */
    @Parcelize
    data class ChatParamData(
            val roomInfo: RoomInfo,
            val conversationShortId: Long,
            val conversationType: Int,
            val isPreviewMode: Boolean,
            val enterInfo: String,
            val isOtherRoomChat: Boolean,
            val isSimpleMode: Boolean,
            var showMode: Int,
            var roomTitle: String,
            var showBackIcon: Boolean) : Parcelable

    /**
     * Reports this fragment and its conversation id to chatEventListener; nothing happens while no
     * listener is set.
     */
    fun notifyChatPresenter() {
        chatEventListener?.onStatusChanged(this, conversationShortId)
    }


    companion object {
        const val INITIAL_STATE = 0
    }
}
