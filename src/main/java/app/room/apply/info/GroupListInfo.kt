/*
 * Wraps a parsed list of GroupItem together with the response's BaseResp.
 */
package app.room.apply.info

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields stay null when the JSON leaves them out.
 */
data class GroupListInfo(
    @SerializedName("list")
    var groupList: List<GroupItem>? = null,
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
) : Serializable
