/*
 * Serializable record of three room ids and an error code, defaulting to zero.
 */
package com.bytedance.android.pi.room.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CreatedRoom(
    val imRoomId: Long,
    val roomId: Long,
    val gameRoomId: Long,
    val errorCode: Int = 0
) : Serializable
