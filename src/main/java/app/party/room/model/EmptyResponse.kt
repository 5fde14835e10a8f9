/*
 * Gson model for a reply that carries only base_resp, defaulting to BaseResp.DEFAULT when the
 * field is absent.
 */
package app.party.room.model

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

data class EmptyResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT,
)
