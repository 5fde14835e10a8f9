/*
 * Gson-mapped login reminder; its type selects the positive button label from app string
 * resources.
 */
package com.bytedance.android.pi.account.login

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.android.pi.R
import com.google.gson.annotations.SerializedName
import app.hybrid.monitor.util.CommonUtils
import java.io.Serializable

@Keep
data class LoginRemindInfo(
        @SerializedName("login_remind_type") var loginRemindType: Int = 0,
        @SerializedName("content") var content: String = "",
        @SerializedName("id") var id: String? = null
) : Serializable {

    /**
     * Both defaults, type 0 and empty content, make a freshly built instance invalid.
     */
    fun isValid() = loginRemindType != 0 && content.isNotEmpty()

    /**
     * Types 1, 2 and 3 each map to their own string; any other value, including 0, falls back to
     * the type-1 friend label.
     */
    fun positiveButtonText(): String {
        val context: Context = CommonUtils.getAppContext()
        return when (loginRemindType) {
            1 -> context.getString(R.string.login_remind_info_friend_positive_button)
            2 -> context.getString(R.string.login_remind_info_party_positive_button)
            3 -> context.getString(R.string.login_remind_info_group_chat_positive_button)
            else -> context.getString(R.string.login_remind_info_friend_positive_button)
        }
    }

    companion object {
    }
}
