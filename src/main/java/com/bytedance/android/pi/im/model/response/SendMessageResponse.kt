/*
 * Maps a send-message reply to a base response and a list of message IDs; as a plain class it has
 * no generated equals or copy.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SendMessageResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
    @SerializedName("message_ids")
    var messageIdList: MutableList<Long> = mutableListOf()
) : Serializable
