/*
 * Maps five volume and refresh settings to and from JSON. fromJson starts from a new instance
 * holding the field defaults and overwrites each field whose key it finds, while convert writes
 * all five fields of the given config. Both methods use the same keys, so a value written by
 * convert and parsed by fromJson comes back unchanged; the order in which convert writes the keys
 * does not affect this.
 */
package app.im.config

import app.hybrid.monitor.util.CommonUtils
import app.settings.impl.StringConverter
import org.json.JSONObject

class VolumeConfig : StringConverter<VolumeConfig> {
    var defaultVoiceVolume = 100
    var defaultMediaVolume = 30
    var defaultRostrumVolume = 100
    var intervalVolumeRefreshUi = 100L
    var greenVolumeThreshold = 50

    override fun fromJson(string: String?): VolumeConfig {
        val volumeConfig = VolumeConfig()
        // A null parse result returns the defaults 100, 30, 100, 100 and 50 untouched.
        val json = CommonUtils.parseJsonOrNull(string) ?: return volumeConfig
        json.run {
            volumeConfig.apply {
                defaultVoiceVolume = optInt("default_voice_volume", 100)
                defaultMediaVolume = optInt("default_media_volume", 30)
                defaultRostrumVolume = optInt("default_rostrum_volume", 100)
                intervalVolumeRefreshUi = optLong("interval_volume_refresh_ui", 100)
                greenVolumeThreshold = optInt("green_volume_threshold", 50)

            }
        }
        return volumeConfig
    }


    override fun convert(config: VolumeConfig): String {
        val json = JSONObject().apply {
            config.run {
                CommonUtils.putJsonValueSilently(this@apply, "default_voice_volume", defaultVoiceVolume)
                CommonUtils.putJsonValueSilently(this@apply, "default_media_volume", defaultMediaVolume)
                CommonUtils.putJsonValueSilently(this@apply, "default_rostrum_volume", defaultRostrumVolume)
                CommonUtils.putJsonValueSilently(this@apply, "green_volume_threshold", greenVolumeThreshold)
                CommonUtils.putJsonValueSilently(this@apply, "interval_volume_refresh_ui", intervalVolumeRefreshUi)
            }
        }
        return json.toString()
    }
}
