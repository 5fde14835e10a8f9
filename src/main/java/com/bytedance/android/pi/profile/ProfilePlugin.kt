/*
 * Plugin entry point that exposes the ProfileApiImpl object as the profile API and hands it the
 * Application instance when loaded.
 */
package com.bytedance.android.pi.profile

import android.app.Application
import android.content.Context
import app.core.locator.PluginProvider
import app.profile.impl.ProfileApi
import app.profile.impl.ProfileApiImpl

class ProfilePlugin : PluginProvider<ProfileApi> {
    override fun getApi(): ProfileApi {
        return ProfileApiImpl
    }

    override fun onLoad(context: Context, application: Application) {
        ProfileApiImpl.application = application
    }
}
