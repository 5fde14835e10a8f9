/*
 * Unity init timing event named pi_dev_init_avatar that adds from_profile_setup (1 or 0) and
 * reports as soon as a scene-switch request or completion is marked.
 */
package app.profile.setup

import game.viewmodel.tasks.UnityInitEvent
import org.json.JSONObject

class AvatarInitEvent(startMillis: Long, val fromProfileSetup: Boolean) : UnityInitEvent("pi_dev_init_avatar", startMillis) {
    override fun fillExtras(json: JSONObject) {
        json.put("from_profile_setup", if (fromProfileSetup) 1 else 0)
    }

    override fun markSwitchSceneRequest() {
        // The superclass mark runs first so that the report includes it.
        super.markSwitchSceneRequest()
        report()
    }

    override fun markSwitchSceneDone() {
        super.markSwitchSceneDone()
        report()
    }
}
