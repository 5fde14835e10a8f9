/*
 * Shows a user's profile page. onCreate reads the uid argument and picks MyUserInfoPresenter when
 * it matches the signed-in account, otherwise OtherUserInfoPresenter. onCreateView then inflates
 * the binding and hands it to that presenter. It also routes the view model's LiveData and a
 * user-info flow into presenter calls. onCreate must run first because onCreateView reads the
 * lateinit presenter.
 */
package app.profile.userinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.userinfo.MyUserInfoPresenter
import com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter
import com.bytedance.android.pi.profile.userinfo.UserInfoPresenter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.profile.binding.ProfileDetailBinding
import app.profile.impl.UserInfoManager
import app.ui.base.BaseFragment
import app.pi.util.MainHandlerHolder.mainHandler

class UserInfoFragment : BaseFragment() {

  companion object {
    const val UID = "uid"
  }

  /**
   * Stays 0 when the argument bundle has no UID entry, since getLong falls back to this current
   * value.
   */
  internal var uid = 0L

  internal lateinit var binding: ProfileDetailBinding

  private lateinit var presenter: UserInfoPresenter

  /**
   * 移除unity的页面
   */
  fun removeUnityFragment() {
    // Removal only happens when a fragment is actually attached to unity_container; otherwise
    // nothing is committed.
    val unityFragment = childFragmentManager.findFragmentById(R.id.unity_container)
    if (unityFragment != null) {
      childFragmentManager.beginTransaction()
          .remove(unityFragment).commit()
    }
  }

  override fun initImmersionBar() {
    ImmersionBar.with(this)
        .keyboardEnable(true)
        .statusBarDarkFont(true)
        .navigationBarColor(R.color.white)
        .transparentStatusBar()
        .init()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    uid = arguments!!.getLong(UID, uid)
    // Comparing with the stored account id decides whether the page edits the user's own profile
    // or views someone else's.
    presenter = if (uid == CommonUtils.readAccountLongValue()) {
      MyUserInfoPresenter(uid, this)
    } else {
      OtherUserInfoPresenter(uid, this)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = ProfileDetailBinding.inflate(inflater, container, false)
    CommonUtils.applyFragmentTitleBarMargin(this, binding.toolbar)
    presenter.binding = binding
    presenter.bindClickListeners(binding)

    val scope = presenter.fragment.lifecycleScope
    // The job is kept in presenter.job; if it is cancelled within 300 ms, the loading indicator is
    // never shown.
    presenter.job = scope.launch {
      delay(300)
      // Cleared before showing loading, so presenter.job never points at a job that has already
      // fired.
      presenter.job = null
      CommonUtils.showLoadingFromRes(presenter.fragment, R.string.profile_user_info_msg_loading_info)
    }
    presenter.viewModel.data.observe(presenter.fragment, UserInfoPartyConsumer(presenter))
    presenter.viewModel.refreshEvents.observe(presenter.fragment, UserInfoErrorConsumer(presenter))
    presenter.viewModel.refreshIfEmpty()
    scope.launch {
      val userId = presenter.viewModel.userId
      // The own profile follows the shared UserInfoManager flow, while other users use a forced
      // refresh from RelationManager.
      if (userId == CommonUtils.readAccountLongValue()) {// 监听自己的userInfo变化
        UserInfoManager.userInfoFlow.collectLatest {
          presenter.cancelLoading()
          presenter.bindUserInfo(it)
        }
      } else {
        // collectLatest abandons an unfinished bind when a newer value arrives; invalid entries
        // only end the loading state.
        RelationManager.getUserInfoFlow(userId, forceRefresh = true).collectLatest {
          presenter.cancelLoading()
          if (it.isValid) {
            presenter.bindUserInfo(it)
          }
        }
      }
    }

    return binding.root
  }

  override fun onResume() {
    super.onResume()
    // Posted rather than called directly, so the Unity fragment is removed after onResume has
    // returned.
    mainHandler.post { removeUnityFragment() }
  }
}
