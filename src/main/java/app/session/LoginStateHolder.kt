/*
 * Holds a login-state callback that asks the party API to refresh whenever a login is reported.
 */
package app.session

import app.core.locator.PluginManager
import app.party.api.PartyApi

object LoginStateHolder {
    val onLoginChanged: (Boolean) -> Unit = { isLogin: Boolean ->
        if (isLogin) {
            PluginManager.getApi(PartyApi::class.java).refreshParty()
        }
    }
}
