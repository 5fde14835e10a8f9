/*
 * Limits for two guides, the enlarged video screen and the bystander guide, each as a maximum
 * count and an interval in milliseconds. Each value is read from its JSON key, and the defaults of
 * 2 and one day stay when the JSON is null or the key is missing.
 */
package room.guide

import org.json.JSONObject

/**
 *  引导用训练策略
 */
class RoomGuideStrategy(json: JSONObject?) {

    var enlargedVideoMaxTime: Int = 2
    var enlargedVideoInterval: Long = 24 * 60 * 60 * 1000L // one day

    var bystanderMaxTime: Int = 2
    var bystanderInterval: Long = 24 * 60 * 60 * 1000L // one day

    init {
        if (json != null) {
            enlargedVideoMaxTime = json.optInt("enlarged_video_screen_guide_max_time", enlargedVideoMaxTime)
            enlargedVideoInterval = json.optLong("enlarged_video_screen_guide_interval", enlargedVideoInterval)
            bystanderMaxTime = json.optInt("bystander_guide_max_time", bystanderMaxTime)
            bystanderInterval = json.optLong("bystander_guide_interval", bystanderInterval)
        }
    }

}
