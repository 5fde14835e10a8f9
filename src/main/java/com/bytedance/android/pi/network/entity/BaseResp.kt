/*
 * Holds a server reply's status code and message. code defaults to -1, so a reply missing
 * "status_code" is not treated as a success.
 */
package com.bytedance.android.pi.network.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BaseResp (
    @SerializedName("status_code")
    var code: Int = -1,

    @SerializedName("status_message")
    var message: String = ""
): Serializable {
    /**
     * Only a code of exactly 0 counts as success.
     */
    val isSuccess get() = code == 0

    override fun toString() = "BaseResp(code=$code, message=$message)"

    companion object {
        @JvmField
        val DEFAULT = BaseResp()
    }
}
