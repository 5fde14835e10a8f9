/*
 * Receives the settings JSON once loaded; subclasses decide the reaction.
 */
package app.settings.listener

import org.json.JSONObject

abstract class SettingsCallback {
    abstract fun onSettingsLoaded(settings: JSONObject)
}
