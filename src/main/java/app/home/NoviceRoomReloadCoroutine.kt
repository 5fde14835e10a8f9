/*
 * Creates a new-user room through RoomService, but only when ProfileApi reports the current user
 * info as valid.
 */
package app.home

import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.profile.impl.ProfileApi

suspend fun reloadNoviceUserRoom() {
    val info = PluginManager.getApi(ProfileApi::class.java).getUserInfo()
    if (info.isValid) {
        PluginManager.getApi(RoomService::class.java).createNewUserRoom()
    }
}
