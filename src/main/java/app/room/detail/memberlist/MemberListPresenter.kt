/*
 * Keeps the member selection and a lazily built popup for a room member list, and handles the
 * popup's two buttons. At construction it reads limit and room_id from the fragment arguments,
 * keeping -1 for any that are absent. Callers set selectedMember and selectedIndex before the
 * popup is used. onClick dismisses the popup, then either shows a delete confirmation dialog or
 * launches a manager coroutine in the fragment's lifecycleScope, passing the member, this
 * presenter and the captured index.
 */
package app.room.detail.memberlist

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import app.im.avatar.makeFocusable
import app.party.room.model.RoomMember
import app.ui.binding2.TextPairBinding
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R
import kotlinx.coroutines.launch

class MemberListPresenter(
  internal val fragment: MemberListFragment,
  internal val viewModel: MemberListViewModel
) : View.OnClickListener {

  /**
   * Set by setAdapterCoroutine.
   */
  internal var adapter: MemberListAdapter? = null

  internal var roomId = -1L
  internal var pendingRequestMessageId: String? = null
  internal var limit = -1
  internal var selectedIndex = -1
  /**
   * While this is null, onClick only dismisses the popup and does nothing else.
   */
  internal var selectedMember: RoomMember? = null
  private var popupWindow: PopupWindow? = null
  internal var binding: TextPairBinding? = null

  internal var pagingData: PagingData<RoomMember>? = null

  init {
    fragment.arguments?.run {
      limit = getInt("limit", limit)
      roomId = getLong("room_id", roomId)
    }
  }

  /**
   * Builds the popup on the first call and caches it. binding is set at the same time, so it stays
   * null until this runs.
   */
  fun getPopupWindow(): PopupWindow {
    return popupWindow ?: run {
      val pwb = TextPairBinding.inflate(fragment.layoutInflater)
      binding = pwb
      pwb.btnManager.setOnClickListener(this)
      pwb.btnRemoveMember.setOnClickListener(this)
      PopupWindow(pwb.rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
        popupWindow = it
        it.makeFocusable()
      }
    }
  }

  override fun onClick(v: View) {
    getPopupWindow().dismiss()
    val member = selectedMember ?: return
    when (v.id) {
      R.id.btn_remove_member -> {
        // The index is read now, so the dialog handler gets the selection that was current at
        // click time.
        val delIndex = selectedIndex
        val builder = StyleSelectionDialog.Builder(fragment.requireContext()).apply {
          // The title uses the member's remark, or the nickname when the remark is empty.
          setTitle(
            fragment.getString(
              R.string.room_member_list_msg_del_member_confirm,
              member.userInfo.remark.ifEmpty { member.userInfo.nickname }
            )
          )
          setLeftText(fragment.getString(R.string.common_cancel))
          setRightText(fragment.getString(R.string.common_delete))
          rightTextColor = R.color.P4
          leftListener = NoOpDialogClick
          rightListener = DelMemberDialogClick(this@MemberListPresenter, member, delIndex)
        }
          .build()
        builder.show()
      }

      R.id.btn_manager -> {
        val index = selectedIndex
        // memberType 3 launches DelManagerCoroutine, and any other value launches
        // AddManagerCoroutine.
        if (member.memberType == 3){
          fragment.lifecycleScope.launch {
            DelManagerCoroutine(member, this@MemberListPresenter, index).run()
          }
        }else {
          fragment.lifecycleScope.launch {
            AddManagerCoroutine(member, this@MemberListPresenter, index).run()
          }
        }

      }
    }
  }

}
