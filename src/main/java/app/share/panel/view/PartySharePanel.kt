/*
 * Builds the header and footer views of the party share panel and handles their clicks, passing
 * the work to PartySharePresenter. addFooter must run before showRecommendedUsers, because it sets
 * the lateinit footer binding. The header title comes from the presenter's room payload. The
 * footer's visibility and text depend on how many users are recommended and on their relation
 * types. Clicks are routed by view id: close the panel, create a group in a GlobalScope coroutine,
 * or send to each recommended user and then report the share.
 */
package app.share.panel.view

import android.view.View
import android.view.ViewGroup
import app.core.locator.PluginManager
import app.hybrid.monitor.util.binding
import app.hybrid.monitor.util.getString
import app.profile.impl.ProfileApi
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import app.share.party.presenter.createGroupCoroutine
import app.share.party.presenter.partyShareMonitorCoroutine
import app.share.party.presenter.PartySharePresenter
import app.slide.preview.ActivityStack
import app.ui.base.BaseActivity
import app.ui.base.startLoadingWithDefaults
import app.ui.share.binding.FrameImageBinding
import app.ui.share.binding.ThreeViewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import share.card.ShareOperationCard
import share.card.SharePartyCard

class PartySharePanel(private val presenter: PartySharePresenter) : ShareView, View.OnClickListener {

  override fun addFooter(parent: ViewGroup) {
    footerViewBinding = parent.binding(ThreeViewBinding::inflate).value.also {
      it.titleView.setOnClickListener(this)
      it.subtitleView.setOnClickListener(this)
      it.root.visibility = View.GONE
      parent.addView(it.root)
    }
  }

  override fun addHeader(parent: ViewGroup) {
    val viewBinding = parent.binding(FrameImageBinding::inflate).value.also {
      it.imageView.setOnClickListener(this)
      parent.addView(it.root)
    }
    val roomInfo = presenter.roomExtraInfo?.payload
    // Only SharePartyCard and ShareOperationCard payloads set a title; any other payload, or null,
    // returns early and leaves the title view unchanged.
    val title: String = when (roomInfo) {
      is SharePartyCard -> {
        roomInfo.sharePanelTitle.toString()
      }
      is ShareOperationCard -> {
        getString(R.string.share_panel_share_operation_party)
      }
      else -> return
    }
    if (title.isNotEmpty()) {
      viewBinding.titleView.text = title
    }
  }

  /**
   * Assigned in addFooter, so reading it before that throws UninitializedPropertyAccessException.
   */
  private lateinit var footerViewBinding: ThreeViewBinding

  override fun showRecommendedUsers(piShareTargets: List<RecommendedUser>, dyShareTargets: List<RecommendedUser>) {
    val userCount = piShareTargets.size + dyShareTargets.size
    footerViewBinding.root.visibility = if (userCount > 0) {
      View.VISIBLE
    } else {
      View.GONE
    }
    // isSingle starts true only when there is more than one user, and any pi target with
    // relationType 2 makes it false. With three users and none of type 2, the title shows and the
    // subtitle is untouched. With one user, the title hides and the subtitle reads
    // share_panel_send.
    var isSingle = userCount > 1
    piShareTargets.apply {
      val size = size
      var i = 0
      while (i < size) {
        val item = get(i)
        if (item.relationType == 2) {
          isSingle = false
          break
        }
        i++
      }
    }
    footerViewBinding.titleView.visibility = if (isSingle) {
      View.VISIBLE
    } else {
      View.GONE
    }

    // When isSingle is true, the subtitle keeps whatever text it had before.
    if (!isSingle) {
      footerViewBinding.subtitleView.setText(if (userCount > 1) R.string.share_panel_send_individually else R.string.share_panel_send)
    }
  }

  override fun onClick(view: View) {
    val scope = GlobalScope
    when (view.id) {
      R.id.share_iv_close -> {
        presenter.sharePanel.dismiss()
      }
      // The loading indicator appears only if the top activity is a BaseActivity. The group is
      // then created in a GlobalScope coroutine using the current user's profile.
      R.id.share_tv_create_im_group_after_send -> {// 一键建群
        (ActivityStack.getTopActivity() as? BaseActivity)?.let {
          it.startLoadingWithDefaults(it.getString(R.string.common_loading_text))
        }
        val userInfo = PluginManager.getApi(ProfileApi::class.java).getCurrentUserInfo()
        scope.launch { presenter.createGroupCoroutine(view, userInfo) }
      }
      R.id.share_tv_send_individually -> {// 分别发送
        // Sends the party to each recommended user's conversation; a null list sends nothing.
        presenter.recommendedUsers?.forEach {
          presenter.sharePartyToPi(view, it.conversationId, 1, false)
        }

        (presenter.roomExtraInfo?.payload as? SharePartyCard)?.let {
          // A SharePartyCard reports its tracking fields directly, while a ShareOperationCard
          // reads them from its log object.
          ShareMonitor.confirmShare(
            it.currentPage,
            it.currentPosition,
            ShareType.PARTY,
            it.partyDetails.partyMeta.id,
            it.trackId,
            presenter.recommendedUsers
          )
        }

        (presenter.roomExtraInfo?.payload as? ShareOperationCard)?.let {
          // A null log turns each of the four fields into an empty string.
          val currentPage = it.log?.optString("current_page") ?: ""
          val currentPosition = it.log?.optString("current_position") ?: ""
          val shareType = it.log?.optString("share_type") ?: ""
          val shareId = it.log?.optString("share_id") ?: ""
          scope.launch { presenter.partyShareMonitorCoroutine(it, currentPage, currentPosition, shareId, shareType) }
        }

        // Runs after both tracking branches, whatever the payload type.
        presenter.selectDouyinIm(view)
      }
    }
  }
}
