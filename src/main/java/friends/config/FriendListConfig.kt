/*
 * Converts the friend-list config to and from a one-key JSON string holding scopeInDefault.
 */
package friends.config

import app.hybrid.monitor.util.CommonUtils
import app.settings.impl.StringConverter
import org.json.JSONObject

class FriendListConfig : StringConverter<FriendListConfig> {
    companion object {
        private const val KEY_SCOPEIN_DEFAULT = "dy_friend_list_scope_in_default"
    }

    /**
     * Stays true until fromJson reads a value from parsed JSON.
     */
    var scopeInDefault: Boolean = true

    /**
     * Whether the friend-list scope is asked for by default; the same flag as [scopeInDefault].
     */
    val enabled: Boolean
        get() = scopeInDefault

    /**
     * Each call builds a new config. Null or unparseable input keeps the default true, while
     * parsed JSON without the key gives false, because optBoolean defaults to false.
     */
    override fun fromJson(arg: String?): FriendListConfig {
        val config = FriendListConfig()
        CommonUtils.parseJsonOrNull(arg)?.let {
            config.scopeInDefault = it.optBoolean(KEY_SCOPEIN_DEFAULT)
        }

        return config
    }

    override fun convert(config: FriendListConfig): String {
        val jsonObj = JSONObject()
        CommonUtils.putJsonValueSilently(jsonObj, KEY_SCOPEIN_DEFAULT, config.scopeInDefault)

        return jsonObj.toString()
    }
}
