/*
 * Gson model for the template list reply, where scenes maps to templateList and base_resp gives
 * the status.
 */
package app.party.room.model

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

data class RoomTemplateListResponse(
    @SerializedName("base_resp")
    var baseResponse: BaseResp = BaseResp.DEFAULT,
    @SerializedName("scenes")
    var templateList: List<RoomTemplate> = ArrayList()
)
