/*
 * Pairs a conversation found by search with the integer position pairs of its keyword matches.
 */
package com.bytedance.android.pi.im.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SearchMessageResult(val piConversation: PiConversation, val keyWordsPos: List<Pair<Int, Int>>) : Serializable
