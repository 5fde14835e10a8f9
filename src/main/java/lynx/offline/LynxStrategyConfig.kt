/*
 * Holds one integer setting and converts it to and from a JSON string under the key
 * lynx_offline_settings, so the settings layer can store it as text and rebuild it.
 */
package lynx.offline

import app.hybrid.monitor.util.putJsonValueSilently
import app.settings.impl.StringConverter
import com.bytedance.android.pi.log.PiLog
import org.json.JSONException
import org.json.JSONObject

class LynxStrategyConfig(
    @JvmField var lynxOfflineSettings: Int = 0
) : StringConverter<LynxStrategyConfig> {

    override fun convert(config: LynxStrategyConfig): String {
        val json = JSONObject()
        json.putJsonValueSilently("lynx_offline_settings", config.lynxOfflineSettings)
        return json.toString()
    }

    /**
     * A null string or malformed JSON yields a default config with value 0, and a missing key also
     * gives 0 because optInt falls back to 0.
     */
    override fun parse(string: String?): LynxStrategyConfig {
        string?.apply {
            PiLog.d("LynxStrategyConverter", this)
        }
        val strategyConfig = LynxStrategyConfig()
        try {
            val json = if (string == null) null else JSONObject(string)
            if (json?.optInt("lynx_offline_settings") != null) {
                strategyConfig.lynxOfflineSettings =
                    json?.optInt("lynx_offline_settings")!!
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return strategyConfig
    }
}
