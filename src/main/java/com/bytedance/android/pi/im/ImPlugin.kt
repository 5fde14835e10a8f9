package com.bytedance.android.pi.im

import android.app.Application
import android.content.Context
import app.core.locator.PluginProvider
import app.im.RoomService
import app.im.RoomServiceImpl

/**
 * Entry of the IM module: hands out its RoomService (the IM login, the conversation list, the
 * room chat fragment and the room's rtc state).
 */
class ImPlugin : PluginProvider<RoomService> {

    override fun onLoad(hostContext: Context, application: Application) {
    }

    override fun getApi(): RoomService = roomService

    companion object {
        private val roomService: RoomService = RoomServiceImpl()
    }
}
