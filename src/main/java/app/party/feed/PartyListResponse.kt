/*
 * Gson-mapped page of party activities: the items, whether more pages remain, and the cursor to
 * request the next page with.
 */
package app.party.feed

import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName

class PartyListResponse: BasicResponse() {

  @SerializedName("activity_list")
  var activityList: List<PartyBean> = emptyList()

  @SerializedName("has_more")
  var hasMore = false

  @SerializedName("next_cursor")
  var nextCursor: Long = 0L

}
