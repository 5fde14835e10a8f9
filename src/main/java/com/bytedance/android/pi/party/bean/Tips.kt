/*
 * Pairs a display string with its template, both read by Gson.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Neither field has a default.
 */
@Keep
data class Tips(
    @SerializedName("display_info")
    val displayInfo: String,
    @SerializedName("display_template")
    val displayTemplate: String
) : Serializable
