/*
 * Carries a party identifier, read from and written to the JSON key activity_id as party_id.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class UnbookParty(
    @SerializedName("activity_id")
    val party_id: String
) : Serializable
