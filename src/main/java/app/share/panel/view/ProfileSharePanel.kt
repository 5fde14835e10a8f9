/*
 * Builds the header and footer for sharing a user profile and handles their clicks through
 * RoomSharePresenter. addFooter must run before showRecommendedUsers, because it sets the lateinit
 * footer binding. Sending writes the profile card's user details into each recommended user's
 * conversation through the room status. It then shows a success toast and reports the share.
 * Finally it calls selectDouyinIm and dismisses the panel.
 */
package app.share.panel.view

import android.view.View
import android.view.ViewGroup
import app.core.locator.PluginManager
import app.hybrid.monitor.util.binding
import app.im.RoomService
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import app.share.party.presenter.RoomSharePresenter
import app.ui.room.ToastUtils
import app.ui.share.binding.FrameImageBinding2
import app.ui.share.binding.TwoViewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import share.card.ShareProfileCard

class ProfileSharePanel(private val presenter: RoomSharePresenter): ShareView, View.OnClickListener {

  private lateinit var footerViewBinding: TwoViewBinding

  override fun addFooter(parent: ViewGroup) {
    footerViewBinding = parent.binding(TwoViewBinding::inflate).value.also {
      it.titleView.setOnClickListener(this)
      parent.addView(it.root)
    }
  }

  override fun addHeader(parent: ViewGroup) {
    parent.binding(FrameImageBinding2::inflate).value.also {
      it.imageView.setOnClickListener(this)
      parent.addView(it.root)
    }
  }


  override fun showRecommendedUsers(piShareTargets: List<RecommendedUser>, dyShareTargets: List<RecommendedUser>) {
    val userCount = piShareTargets.size + dyShareTargets.size
    footerViewBinding.root.visibility = if (userCount > 0) {
      View.VISIBLE
    } else {
      View.GONE
    }
    // Counts both lists together: 1 pi plus 1 dy target gives 2, which selects
    // share_panel_send_individually, while exactly one user selects share_panel_send.
    footerViewBinding.titleView.setText(if (userCount > 1) R.string.share_panel_send_individually else R.string.share_panel_send)
  }

  override fun onClick(view: View) {
    when(view.id) {
      R.id.share_iv_close -> presenter.sharePanel.dismiss()
      R.id.share_tv_send_individually -> {
        // Nothing is sent, toasted or tracked unless the payload is a ShareProfileCard and
        // recommendedUsers is non-null. Either way the code still reaches selectDouyinIm and
        // dismiss.
        val profile = presenter.roomExtraInfo?.payload as? ShareProfileCard
        profile?.apply {
          presenter.recommendedUsers?.let { users ->
            users.forEach {
              // Inside apply, uid, shortUid, name, desc and headIcon refer to the profile card's
              // properties.
              PluginManager.getApi(RoomService::class.java).getRoomStatus().updatePartyInfo(
                it.conversationId,
                uid,
                shortUid,
                name,
                desc,
                headIcon
              )
            }
            ToastUtils.showResource(view.context, R.string.share_pai_friend_success_toast)
            ShareMonitor.confirmShare(
              currentPage,
              currentPosition,
              ShareType.USER,
              uid.toString(),
              trackId,
              users
            )
          }
        }
        presenter.selectDouyinIm(view)
        presenter.sharePanel.dismiss()
      }
    }
  }
}
