/*
 * Pairs a code string with a content string in one serializable value.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Data(val code: String, val content: String) : Serializable
