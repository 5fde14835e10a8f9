/*
 * Holds a Gson-mapped reply with the base response and a token string; both fields have defaults,
 * giving a no-argument constructor.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RtcRoomResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
    @SerializedName("token")
    var token: String = ""
):Serializable {
}
