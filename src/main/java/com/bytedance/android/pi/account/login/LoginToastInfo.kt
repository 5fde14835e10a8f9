/*
 * Gson-mapped toast setting: need_toast maps to shouldToast, default false, and toast maps to
 * nullable toastText.
 */
package com.bytedance.android.pi.account.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LoginToastInfo(
        @SerializedName("need_toast") var shouldToast: Boolean = false,
        @SerializedName("toast") var toastText: String? = null
) : Serializable
