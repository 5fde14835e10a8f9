/*
 * Gson response model for a share token. It carries the user id, the device id, the sharing uid
 * and a numeric page code, which page() turns into a ShareTokenPage.
 */
package com.bytedance.android.pi.share.model

import androidx.annotation.Keep

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

import app.share.token.ShareTokenService

@Keep
data class ShareToken(
  @SerializedName("base_resp") var baseResponse: BaseResp? = null,
  @SerializedName("page") val pageIndex: Int = ShareTokenService.ShareTokenPage.KNOWN.value,
  @SerializedName("uid") val uid: Long,
  @SerializedName("did") val did: String,
  @SerializedName("share_uid") val shareUid: Long?,
) {
  /**
   * Codes 0, 1 and 2 map to Profile, Party and Room. Any other code, such as 3 or -1, yields
   * KNOWN.
   */
  fun page(): ShareTokenService.ShareTokenPage = when (pageIndex) {
    0 -> ShareTokenService.ShareTokenPage.Profile
    1 -> ShareTokenService.ShareTokenPage.Party
    2 -> ShareTokenService.ShareTokenPage.Room
    else -> ShareTokenService.ShareTokenPage.KNOWN
  }
}
