/*
 * Gson-mapped response holding only the base_resp object.
 */
package app.download.retry

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

data class CommonResp(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null
)
