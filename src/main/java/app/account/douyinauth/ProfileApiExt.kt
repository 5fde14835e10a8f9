package app.account.douyinauth

import app.profile.impl.ProfileApi
import app.profile.impl.SettingsApi

/**
 * The profile module's settings API, read as a property by the Douyin bind and unbind flows.
 */
internal val ProfileApi.settingsApi: SettingsApi
    get() = getSettingsApi()
