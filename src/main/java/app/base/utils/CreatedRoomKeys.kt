package app.base.utils

import app.account.login.LoginService
import app.core.locator.PluginManager

/** Prefix of the per-user "room created" flags: the logged-in user's id. */
fun createdRoomKeyPrefix(): String = PluginManager.safeGet(LoginService::class.java).userId.toString()
