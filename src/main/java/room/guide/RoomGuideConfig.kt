/*
 * A settings value for room guides and the game disconnect dialog, turned to and from a JSON
 * string. convert nests the four strategy fields under room_guide_strategy and puts the timeout at
 * the top level. parse reads them back, and any value that is missing keeps its default.
 */
package room.guide

import org.json.JSONObject

import app.hybrid.monitor.util.CommonUtils
import app.settings.impl.StringConverter

class RoomGuideConfig : StringConverter<RoomGuideConfig> {

    var strategy: RoomGuideStrategy = RoomGuideStrategy(null)
    /**
     * Default of 15000 milliseconds.
     */
    var disconnectDialogTimeout: Long = 15 * 1000L

    override fun convert(value: RoomGuideConfig): String {
        val result = JSONObject()
        CommonUtils.putJsonValueSilently(result, "room_guide_strategy", JSONObject().apply {
            CommonUtils.putJsonValue(this, "enlarged_video_screen_guide_max_time", value.strategy.enlargedVideoMaxTime)
            CommonUtils.putJsonValue(this, "enlarged_video_screen_guide_interval", value.strategy.enlargedVideoInterval)
            CommonUtils.putJsonValue(this, "bystander_guide_max_time", value.strategy.bystanderMaxTime)
            CommonUtils.putJsonValue(this, "bystander_guide_interval", value.strategy.bystanderInterval)
        })
        result.put("game_disconnect_dialog_timeout", value.disconnectDialogTimeout)
        return result.toString()
    }

    override fun parse(text: String): RoomGuideConfig {
        val result = RoomGuideConfig()
        // If the text does not parse, the result keeps every default: strategy counts 2, intervals
        // one day, timeout 15000.
        val json = CommonUtils.parseJsonOrNull(text)
        if (json != null) {
            // A missing object gives a null JSON, so the strategy keeps all its defaults.
            result.strategy = RoomGuideStrategy(json.optJSONObject("room_guide_strategy"))
            result.disconnectDialogTimeout = json.optLong("game_disconnect_dialog_timeout", result.disconnectDialogTimeout)
        }
        return result
    }

}
