/*
 * Carries one bind-room log record: binding user, bound activity and its new flag, room and room
 * type.
 */
package com.bytedance.android.pi.party.bean.monitor

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PartyBindRoomLogData(
    val UserIdBind: String,
    val ActivityIdBinded: String,
    val ActivityBindedIsNew: Boolean,
    val RoomId: String,
    val RoomType: Int
) : Serializable
