package com.bytedance.android.pi.main

import android.app.Application
import android.content.Context
import app.core.locator.PluginProvider
import app.main.friend.FriendApiImpl
import party.api.PartyUiApi

/**
 * Entry of the main module: PartyUiApi and MainApi both answer from the one [FriendApiImpl].
 */
class MainPlugin : PluginProvider<PartyUiApi> {

    override fun onLoad(hostContext: Context, application: Application) {
    }

    override fun getApi(): PartyUiApi = friendApi

    companion object {
        private val friendApi = FriendApiImpl()
    }
}
