/*
 * Forces a settings sync whenever access mode changes, whichever way it changes.
 */
package app.settings.listener

import app.download.PrivateApiListener

class SettingsSyncTask : PrivateApiListener(true) {

    override fun onAccessChanged(isPrivacyMode: Boolean) {
        SettingsSyncHelper.syncIfNeeded(true)
    }
}
