package app.download

import android.content.Context
import android.content.SharedPreferences

class NetworkConfig(private val context: Context) {

    /**
     * Private mode keeps these flags readable only by this app.
     */
    var preferences: SharedPreferences? = context.getSharedPreferences(
        PREFERENCE_NAME,
        Context.MODE_PRIVATE
    )

    /** Java callers read the flag as the field `enabled`; the same value as [privateApiAccessEnabled]. */
    @JvmField
    var enabled = false

    /** Whether the websocket channel connects only while the network is active. */
    @JvmField
    var offlineDetect = false

    var privateApiAccessEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /**
     * Values are read once at construction, so later preference writes are not seen. A missing key
     * reads as false.
     */
    init {
        preferences?.let {
            privateApiAccessEnabled = it.getBoolean(PRI_API_ACCESS_ENABLED_KEY, false)
            offlineDetect = it.getBoolean(OFFLINE_DETECT_KEY, false)
            // the BOE flag is read but not kept
            it.getBoolean(IS_BOE, false)
        }
    }


    companion object {
        private const val PREFERENCE_NAME = "sp_network_configs"

        private const val PRI_API_ACCESS_ENABLED_KEY = "is_private_api_access_enabled"
        private const val IS_BOE = "network_is_boe"
        private const val OFFLINE_DETECT_KEY = "network_offline_detect"

    }
}
