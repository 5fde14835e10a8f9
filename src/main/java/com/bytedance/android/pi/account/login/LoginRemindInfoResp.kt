/*
 * Gson-mapped response wrapping a LoginRemindInfo and base_resp; the reminder defaults to an
 * empty, invalid LoginRemindInfo rather than null.
 */
package com.bytedance.android.pi.account.login

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LoginRemindInfoResp(
        @SerializedName("login_remind_info") var loginRemindInfo: LoginRemindInfo = LoginRemindInfo(),
        @SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT
) : Serializable
