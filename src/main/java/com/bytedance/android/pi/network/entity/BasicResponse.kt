/*
 * Open base class for replies carrying a "base_resp" status. Equality and hashing depend only on
 * baseResp.
 */
package com.bytedance.android.pi.network.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class BasicResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT
) {
    /**
     * Any two BasicResponse objects, subclasses included, are equal when their BaseResp values
     * match, such as both having code 0 and the same message.
     */
    override fun equals(other: Any?) = this === other || other is BasicResponse && baseResp == other.baseResp

    override fun hashCode() = baseResp.hashCode()

    override fun toString() = "BasicResponse(baseResp=$baseResp)"
}
