package com.bytedance.android.pi.room

import app.identity.api.AuthApi

/**
 * Entry of the room plugin: holds the account/rtc request api the host registers, which the Unity
 * bridge handlers forward to.
 */
class RoomPlugin private constructor() {

    /**
     * Set by the host (see RoomService.setAuthApi); null until then.
     */
    @Volatile
    var authApi: AuthApi? = null

    /**
     * The rtc requests (token, session, channel, ids, logout) go through the same api.
     */
    val rtcService: AuthApi?
        get() = authApi

    companion object {
        private val INSTANCE = RoomPlugin()

        @JvmStatic
        fun getInstance(): RoomPlugin = INSTANCE

        @JvmStatic
        fun instance(): RoomPlugin = INSTANCE
    }
}
