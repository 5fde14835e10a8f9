/*
 * A serializable response for a cursor-paged friend list that holds the user infos, the paging
 * fields and the base response.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class HomeFriendInfo(@SerializedName("next_cursor")var currentCursor: Int = 0,
                          @SerializedName("has_more")var hasMore:Boolean = false,
                          @SerializedName("user_infos") var userInfo: MutableList<UserInformation> = ArrayList(),
                          @SerializedName("base_resp")var baseResp: BaseResp = BaseResp.DEFAULT):Serializable
