package com.bytedance.android.pi.room

import android.app.Application
import android.content.Context
import app.core.locator.PluginProvider
import app.identity.api.AuthApi
import app.identity.api.RoomApiImpl
import app.identity.api.RoomService

/**
 * Entry of the room plugin: hands out the room module's api (RoomService, RoomApi and IRoomService
 * all answer from the one [roomApi]) and holds the account/rtc request api the host registers,
 * which the Unity bridge handlers forward to.
 */
class RoomPlugin : PluginProvider<RoomService> {

    override fun onLoad(hostContext: Context, application: Application) {
    }

    override fun getApi(): RoomService = roomApi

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
        val roomApi: RoomService = RoomApiImpl()

        @JvmStatic
        fun getInstance(): RoomPlugin = INSTANCE

        @JvmStatic
        fun instance(): RoomPlugin = INSTANCE
    }
}
