/*
 * User summary read by Gson; missing keys keep the defaults, so an absent verify_status reads as
 * -1 and an absent user_name as "".
 */
package com.bytedance.android.pi.im.model.msg

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SimpleUserInfo(
    @SerializedName("user_id")
    var userId: Long = 0,
    @SerializedName("user_name")
    var name: String = "",
    @SerializedName("verify_status")
    var verify: Int = -1
) : Serializable
