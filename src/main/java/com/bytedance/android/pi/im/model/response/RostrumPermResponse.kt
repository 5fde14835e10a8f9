/*
 * Turns the integer rostrum_perm code from a Gson-mapped reply into three yes-or-no checks about
 * going on stage.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RostrumPermResponse(
    @SerializedName("rostrum_perm")
    var rostrumPerm: Int
) : Serializable {

    /**
     * 是否正在申请上台
     */
    fun isApplying(): Boolean {
        return rostrumPerm == 1
    }

    /**
     * 是否同意上台
     */
    fun isApproved(): Boolean {
        return rostrumPerm == 2
    }

    /**
     * 是否拒绝上台
     */
    fun isRejected(): Boolean {
        // Any code other than 0, 1 or 2 makes all three checks return false.
        return rostrumPerm == 0
    }

}
