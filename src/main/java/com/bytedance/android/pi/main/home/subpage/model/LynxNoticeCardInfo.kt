/*
 * Mutable BaseInfo data class of four strings, each empty by default, that is also Serializable
 * for Java object serialization.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep

import com.bytedance.android.pi.main.home.model.BaseInfo

import java.io.Serializable

@Keep
data class LynxNoticeCardInfo(
        var key: String = "",
        var type: String = "",
        var url: String = "",
        var scheme: String = ""
) : BaseInfo(), Serializable {
    companion object
}
