/*
 * Holds the registration-limit response that Gson reads from snake_case keys, and decides from it
 * whether the user may register.
 */
package com.bytedance.android.pi.account.login

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class RegisterLimitResp(
    @SerializedName("reach_dau_limit")
    var reachDauLimit: Boolean = true,
    @SerializedName("register_forbidden")
    var registerForbidden: Boolean = true,
    @SerializedName("forbidden_tips")
    var forbiddenTips: String? = null,
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT,
) : Serializable {

    /**
     * Registration is allowed only when the response code is 0 and neither flag is set; since both
     * flags default to true, a response missing them blocks registration.
     */
    fun canRegister(): Boolean {
        return baseResp.code == 0 && !reachDauLimit && !registerForbidden
    }

}
