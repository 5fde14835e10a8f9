/*
 * Gson-mapped login configuration, whose login_status is read through two helpers, together with
 * an optional toast and base_resp.
 */
package com.bytedance.android.pi.account.login

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LoginConfigResp(
        @SerializedName("login_status") var loginStatus: Int = 0,
        @SerializedName("login_toast_info") var loginToastInfo: LoginToastInfo? = null,
        @SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT
) : Serializable {
    /**
     * Status 1 blocks use and 2 requires an invite code; the default 0 matches neither.
     */
    fun appNotAllowed2Use() = loginStatus == 1
    fun needInviteCode() = loginStatus == 2

    companion object {
    }
}
