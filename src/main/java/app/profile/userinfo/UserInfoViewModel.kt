/*
 * Supplies CacheableRepo with viewModelScope and a fetch of the home-page response for userId. The
 * response's friend and group counts are copied onto its userInfo. For result code 10104, userInfo
 * is replaced with a new UserInfo whose userStatus is 2.
 */
package app.profile.userinfo

import com.bytedance.android.pi.friendrelation.model.UserInfo
import app.friend.home.model.HomePageResponse
import app.profile.ui.CacheableRepo
import app.hybrid.monitor.util.CommonUtils
import androidx.lifecycle.viewModelScope
import friendrelation.api.RelationService
import kotlinx.coroutines.CoroutineScope

class UserInfoViewModel : CacheableRepo<HomePageResponse>() {

  /**
   * Stays -1 until a caller assigns it; the fragment compares it with the account id.
   */
  var userId: Long = -1

  override val scope: CoroutineScope
    get() = viewModelScope

  override suspend fun fetchData(): HomePageResponse? {
    // The signed-in account is requested as uid 0; for example, userId 42 with account 42 sends 0.
    val uid = if (userId == CommonUtils.readAccountLongValue()) 0L else userId
    val resp = RelationService.getHomePageInfo(uid, false)
    resp?.apply {
      userInfo.numFriends = friendCount
      userInfo.numGroups = groupCount
      if (baseResp.code == 10104) {
        // Built with the uid that was sent, so it is 0 for the own profile.
        userInfo = UserInfo(uid).apply {
          userStatus = 2
        }
      }
    }
    return resp
  }
}
