/*
 * Gson-mapped reply for a block check: a status header plus a map from string keys to integers,
 * with value-based equality, hashing and a debug string over both fields.
 */
package app.friend.home.model

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

class IsBlockedResponse {

    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT

    @SerializedName("data")
    var data: Map<String, Int> = mapOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IsBlockedResponse) return false

        if (baseResp != other.baseResp) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = baseResp.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "IsBlockedRes(baseResp=$baseResp, data=$data)"
    }
}
