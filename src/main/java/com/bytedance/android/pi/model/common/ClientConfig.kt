/*
 * Holds one client flag, read by Gson from "match_location", and is serializable.
 */
package com.bytedance.android.pi.model.common

import androidx.annotation.Keep
import app.hybrid.monitor.util.CommonUtils
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

@Keep
data class ClientConfig (
    /**
     * 是否匹配定位
     */
    @SerializedName("match_location")
    var matchLocation: Boolean = false,
): Serializable {
    /**
     * toString gives a JSON object string instead of the data class default format.
     */
    override fun toString(): String {
        return JSONObject().apply {
            CommonUtils.putJsonValueSilently(this, "match_location", matchLocation)
        }.toString()
    }
}
