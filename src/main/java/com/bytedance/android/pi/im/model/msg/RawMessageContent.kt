/*
 * Wraps a raw string as a party message that is never shown, because isVisible always returns
 * false.
 */
package com.bytedance.android.pi.im.model.msg

import androidx.annotation.Keep
import app.party.message.PartyMessage
import java.io.Serializable

// 原始消息内容，不在界面中显示
@Keep
data class RawMessageContent(
    val rawContent: String?
) : PartyMessage(), Serializable {
    override val isVisible: Boolean
        get() = false
}
