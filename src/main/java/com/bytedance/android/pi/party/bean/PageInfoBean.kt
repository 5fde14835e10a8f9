/*
 * Carries a source page and position as two Gson-mapped strings; defaults on both yield a no-arg
 * constructor, so absent keys stay empty.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PageInfoBean(
    @SerializedName("pi_from_page")
    var fromPage: String? = "",
    @SerializedName("pi_from_position")
    var fromPosition: String? = ""
): Serializable
