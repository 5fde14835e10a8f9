/*
 * Shows a bottom-sheet card for one user in a room. The card is opened through the companion show,
 * which passes the uid as an argument. onCreate collects that user's info flow and, for anyone
 * other than the current user, asks the room service whether the kick button should appear. Both
 * results go to bindUserInfo, which may run before the views exist and is called again from
 * onCreateView. bindUserInfo sets numeric tags on the two action buttons, and onClick dispatches
 * on those tags and on view ids.
 */
package app.room.intro

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.core.locator.PluginManager
import app.friend.relation.RelationManager
import app.im.RoomService
import app.im.service.KeyEventInterceptor
import app.image.transform.CircleWithBorderTransformation
import party.api.randomAlphanumeric
import app.profile.impl.ProfileApi
import app.ui.binding2.ButtonPanelBinding
import app.room.events2.BtnApplyFriendShowsJob
import app.room.events2.UserCardClickedJob
import app.room.data.RoomSessionManager
import app.image.model.AvatarModel
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import app.hybrid.monitor.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class UserInfoCard : BottomSheetDialogFragment(), View.OnClickListener {
  companion object {
    private const val TAG = "Room@Pi"

    /**
     * The uid travels in the arguments bundle rather than a constructor, so onCreate can read it
     * again when the fragment is recreated; onCreate requires these arguments and fails on a card
     * created without them.
     */
    fun show(manager: FragmentManager, uid: Long, tag: String? = null) {
      PiLog.i(TAG, "UserInfoCard.show: uid = $uid")
      val bundle = Bundle()
      bundle.putLong("uid", uid)
      val card = UserInfoCard()
      card.arguments = bundle
      card.show(manager, tag)
    }
  }

  private lateinit var binding: ButtonPanelBinding

  /**
   * Set once in onCreate from the "uid" argument; it is used for the analytics jobs and to skip
   * the kick query for the current user.
   */
  internal var uid = 0L
  /**
   * Holds the latest valid emission from the flow; onClick ignores every tap while it is still
   * null.
   */
  private var userInfo: UserInfo? = null
  /**
   * Stays false for the current user because the query is skipped, so the kick button is hidden on
   * one's own card.
   */
  private var canKickUser = false
  /**
   * Generated lazily and kept for the card's lifetime, so the friend-button exposure event and the
   * add-friend click log share one id.
   */
  private var messageId: String? = null
  /**
   * Ensures the exposure event is sent at most once per card, although bindUserInfo reruns on each
   * emission and each change of canKickUser.
   */
  private var friendRequestTracked = false

  var roomActivity: PiRoomActivity? = null
  var userRepository: KeyEventInterceptor? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.Room_UserInfoCard)
    uid = arguments!!.getLong("uid")
    roomActivity = activity as? PiRoomActivity
    userRepository = PluginManager.getApi(RoomService::class.java).getUserState()

    lifecycleScope.launch {
      // Only valid emissions are stored and bound. An invalid one leaves the previously shown data
      // in place.
      // The flow gives UserInfo.DEFAULT, which is not valid, for a failed fetch.
      RelationManager.getUserInfoFlow(uid).collectLatest {
        if (it.isValid) {
          userInfo = it
          bindUserInfo(it)
        }
      }
    }

    // Returning here leaves canKickUser false; the flow collector above is already running.
    if (uid == CommonUtils.currentUserId()) return

    lifecycleScope.launch {
      val canKickUser = PluginManager.getApi(RoomService::class.java).queryUsers(longArrayOf(uid))
      PiLog.i(TAG, "UserInfoCard.onCreate: canKickUser = $canKickUser")
      // Rebinds only when the flag changes and only if info has already arrived; if it has not,
      // the next valid emission binds with the new flag.
      if (canKickUser != this@UserInfoCard.canKickUser) {
        this@UserInfoCard.canKickUser = canKickUser
        userInfo?.let { userInfo ->
          bindUserInfo(userInfo)
        }
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.room_main_fragment_user_info_card, container, false)
    // Every child view is required; a missing one fails with its resource name
    fun <T : View> requireChild(id: Int): T =
      view.findViewById<T>(id)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    val bg = requireChild<View>(R.id.bg)
    val btn1 = requireChild<TextView>(R.id.btn1)
    val btn2 = requireChild<TextView>(R.id.btn2)
    val btnBottomMargin = requireChild<Space>(R.id.btn_bottom_margin)
    val btnKickOffDais = requireChild<MaterialButton>(R.id.btn_kick_off_dais)
    val btnLeftMargin = requireChild<Space>(R.id.btn_left_margin)
    val btnRightMargin = requireChild<Space>(R.id.btn_right_margin)
    val btnVisitProfile = requireChild<View>(R.id.btn_visit_profile)
    val btnVisitProfileArrow = requireChild<ImageView>(R.id.btn_visit_profile_arrow)
    val headIcon = requireChild<ImageView>(R.id.head_icon)
    val iconGender = requireChild<ImageView>(R.id.icon_gender)
    val nickname = requireChild<TextView>(R.id.nickname)
    val numFriends = requireChild<TextView>(R.id.num_friends)
    val numGroups = requireChild<TextView>(R.id.num_groups)
    // The layout root must be a FrameLayout, or this cast throws.
    val rootView = view as FrameLayout
    val signature = requireChild<TextView>(R.id.signature)

    binding = ButtonPanelBinding(
      rootView,
      bg,
      btn1,
      btn2,
      btnBottomMargin,
      btnKickOffDais,
      btnLeftMargin,
      btnRightMargin,
      btnVisitProfile,
      btnVisitProfileArrow,
      headIcon,
      iconGender,
      nickname,
      numFriends,
      numGroups,
      rootView,
      signature,
    )
    // onCreate can receive info before the views exist, when bindUserInfo returns early; this
    // applies the stored info once the binding is ready.
    userInfo?.let(::bindUserInfo)
    binding.secondDivider.setOnClickListener(this)
    binding.titleText.setOnClickListener(this)
    binding.subtitleText.setOnClickListener(this)
    binding.iconImage.setOnClickListener(this)
    binding.footerFrame.setOnClickListener(this)
    binding.actionButton.setOnClickListener(this)
    return binding.root
  }

  override fun onStart() {
    super.onStart()
    // The key listener is attached only while the card is started and removed in onStop, so it
    // never outlives the visible dialog.
    dialog?.setOnKeyListener(KickOutKeyListener(this))
    roomActivity?.presenter?.setPaused(false)
  }

  override fun onStop() {
    super.onStop()
    dialog?.setOnKeyListener(null)
    roomActivity?.presenter?.setPaused(true)
  }

  override fun onClick(v: View) {
    // Taps that arrive before the first valid emission do nothing.
    val userInfo = userInfo ?: return
    when (v.id) {
      R.id.btn1, R.id.btn2 -> {
        // Button tags: 1 change avatar, 2 introduction, 3 add friend, 4 chat
        val tag = v.tag
        if (tag == 1) {
          // Tag 1 appears only on the current user's own card, so the avatar editor opens only for
          // oneself.
          PluginManager.getApi(ProfileApi::class.java).startAvatarEdit(requireContext(), 3)
          RoomSessionManager.currentSession?.let { session ->
            GlobalScope.launch { UserCardClickedJob(session, "change_avatar", uid).execute() }
          }
        } else if (tag == 2) {
          (activity as? PiRoomActivity)?.let {
            it.presenter.sidebarPresenter.showIntroEditor()
            dismissAllowingStateLoss()
          }
        } else if (tag == 3) {
          // The analytics jobs run in GlobalScope, so they continue even after the card is
          // dismissed.
          RoomSessionManager.currentSession?.let { session ->
            GlobalScope.launch { UserCardClickedJob(session, "add_friends", uid).execute() }
          }
          val json = JSONObject()
          // Reuses the id from the exposure event when that event has already created one;
          // otherwise it creates and stores a new id.
          json.put("pi_friend_request_message_id", messageId ?: run {
            val messageId = randomAlphanumeric()
            this.messageId = messageId
            messageId
          })
          lifecycleScope.launch { sendButtonClickLog(v, this@UserInfoCard, json) }
        } else if (tag == 4) {
          // The chat title uses the remark when present and the nickname otherwise, the same
          // fallback used for the displayed name.
          PluginManager.getApi(RoomService::class.java).joinRoom(v.context, userInfo.uid, userInfo.remark.ifEmpty { userInfo.nickname })
          dismiss()
          RoomSessionManager.currentSession?.let { session ->
            GlobalScope.launch { UserCardClickedJob(session, "send_message", uid).execute() }
          }
        }
      }
      R.id.head_icon,
      R.id.btn_visit_profile,
      -> {
        // Without current room info the tap is ignored, and no profile screen or analytics job
        // starts.
        val roomInfo = RoomSessionManager.currentRoomInfo ?: return
        // An activity id is passed only when it is nonzero and the activity state equals 20; in
        // every other case it is null.
        val activityId =
          if (roomInfo.metaInfo.currentActivityId != 0L && roomInfo.metaInfo.currentActivityState == 20) {
            roomInfo.metaInfo.currentActivityId
          } else {
            null
          }
        PluginManager.getApi(ProfileApi::class.java).startUserInfoActivity(
          v.context,
          userInfo.uid,
          roomInfo.metaInfo.roomId,
          activityId,
        )
        RoomSessionManager.currentSession?.let { session ->
          GlobalScope.launch { UserCardClickedJob(session, "enter_profile", uid).execute() }
        }
      }
      R.id.btn_kick_off_dais,
      -> {
        val currentSession = RoomSessionManager.currentRoomInfo ?: return
        // lifecycleScope cancels this work if the fragment is destroyed first, so dismiss is then
        // never reached.
        lifecycleScope.launch {
          PluginManager.getApi(RoomService::class.java).fetchRoomInfo(v.context, currentSession.metaInfo.roomId, uid)
          withContext(Dispatchers.Main) {
            dismiss()
          }
        }
      }
      R.id.root_view -> {
        // A tap on the root dismisses the card; allowing state loss keeps this from throwing after
        // the state has been saved.
        dismissAllowingStateLoss()
      }
    }
  }

  private fun bindUserInfo(userInfo: UserInfo) {
    if (!::binding.isInitialized) return
    if (!userInfo.isValid) {
      ToastUtils.showResource(requireContext(), R.string.room_user_card_msg_load_user_info_failed)
      dismiss()
      return
    }
    // The avatar is drawn as a circle with a 2 dp white border, and the dp value is converted with
    // the app context.
    CommonUtils.getImageRequestManagerFromFragment(this@UserInfoCard)
      .asDrawable()
      .load(AvatarModel(userInfo.headIcon))
      .transform(CircleWithBorderTransformation(
        CommonUtils.dpToPx(CommonUtils.getAppContext(), 2).toFloat(),
        Color.WHITE,
      ))
      .into(binding.iconImage)

    val remark = userInfo.remark
    // An empty remark falls back to the nickname.
    binding.firstText.text = if (remark.isEmpty()) userInfo.nickname else remark

    // Exactly one gender value selects the female icon, and every other value gets the male icon.
    binding.closeImage.setImageResource(
      if (userInfo.gender == 0b1011) R.drawable.theme_ic_female_24dp
      else R.drawable.theme_ic_male_24dp
    )

    binding.secondText.text = getString(R.string.room_user_card_label_num_friends, userInfo.numFriends)
    binding.thirdText.text = getString(R.string.room_user_card_label_num_groups, userInfo.numGroups)

    // Whitespace-only signatures trim to empty and hide the footer instead of showing blank text.
    val signature = userInfo.signature.trim()
    if (signature.isNotEmpty()) {
      binding.footerText.visibility = View.VISIBLE
      binding.footerText.text = signature
    } else {
      binding.footerText.visibility = View.GONE
    }

    binding.actionButton.visibility = if (canKickUser) View.VISIBLE else View.GONE

    // Each bind resets the labels, icons and tags, so repeated binds reflect only the latest info
    // and role.
    if (userInfo.uid == CommonUtils.currentUserId()) {
      binding.titleText.setText(R.string.room_user_card_btn_change_avatar)
      binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.room_main_ic_change_avatar, 0, 0)
      binding.titleText.tag = 1
      binding.subtitleText.setText(R.string.room_user_card_btn_introduction)
      binding.subtitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.room_main_ic_introduction, 0, 0)
      binding.subtitleText.tag = 2
    } else {
      val isFriend = userInfo.friendship == 2
      // The check covers only non-friends: the exposure event reports that the add-friend button
      // was shown.
      if (!isFriend && !friendRequestTracked) {
        friendRequestTracked = true
        val requestMessageId = messageId ?: run {
          val messageId = randomAlphanumeric()
          this@UserInfoCard.messageId = messageId
          messageId
        }
        RoomSessionManager.currentSession?.let { session ->
          GlobalScope.launch { BtnApplyFriendShowsJob(session, "room", uid, requestMessageId).execute() }
        }
      }
      if (!isFriend) {
        binding.titleText.setText(R.string.room_detail_btn_add_as_friend)
        binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.room_user_info_card_ic_add_as_friend, 0, 0)
        binding.titleText.tag = 3
        binding.subtitleText.setText(R.string.room_detail_btn_chat)
        binding.subtitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.theme_ic_chat_strong_24dp, 0, 0)
        binding.subtitleText.tag = 4
        // This is set back to visible because an earlier bind, made while the user was a friend,
        // may have hidden it.
        binding.subtitleText.visibility = View.VISIBLE
      } else {
        binding.titleText.setText(R.string.room_detail_btn_chat)
        binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.theme_ic_chat_strong_24dp, 0, 0)
        // For friends the single button becomes chat with tag 4, so onClick treats it like the
        // non-friend chat button.
        binding.titleText.tag = 4

        binding.subtitleText.visibility = View.GONE
      }
    }
  }
}
