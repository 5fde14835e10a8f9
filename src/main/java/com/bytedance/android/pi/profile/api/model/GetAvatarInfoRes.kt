/*
 * Server reply mapping string keys to AvatarInfo entries, alongside the status in baseResp; a
 * missing avatars key leaves an empty map.
 */
package com.bytedance.android.pi.profile.api.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GetAvatarInfoRes(
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT,
    @SerializedName("avatars")
    var infos: Map<String, AvatarInfo> = mapOf(),
) : Serializable
