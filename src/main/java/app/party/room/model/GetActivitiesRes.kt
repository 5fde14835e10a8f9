/*
 * Gson model for one page of PartyBean activities, with paging fields has_more and next_cursor;
 * other status fields come from BasicResponse.
 */
package app.party.room.model

import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName

data class GetActivitiesRes(
    @SerializedName("activity_infos")
    var activityInfos: List<PartyBean> = listOf(),
    @SerializedName("has_more")
    var hasMore: Boolean = false,
    @SerializedName("next_cursor")
    var cursor: Long = 0,
) : BasicResponse()
