/*
 * Asks the Unity side to show the add-activity guidance once, for members of type 3 or 4 while the
 * room has no current activity. A persisted flag, set after a 2xx answer, stops later shows. Until
 * then, an in-memory 4-second gap spaces repeat attempts, and the game is paused after every
 * attempt.
 */
package app.room.game.guide.popup

import app.cache.CommonSpStore
import app.hybrid.monitor.util.CommonUtils
import app.room.layout.RoomPermissionSource
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.RoomPresenter
import pi.unity.bridge.handlers.UnityBridge
import org.json.JSONObject

/**
 * 新增派对引导
 */
class GameAddPartyGuide(private val presenter: RoomPresenter) : RoomPermissionSource() {

    private var lastShownTime: Long = 0

    override fun canManage(): Boolean {
        val roomInfo = presenter.session.roomInfo
        if (roomInfo != null &&
            (roomInfo.myMemberType == 3 ||
                    roomInfo.myMemberType == 4)) {
            val currentRoomInfo = presenter.session.roomInfo
            // A null metaInfo gives null == 0L, which is false. The guide is skipped until the
            // activity id is known to be 0.
            if (currentRoomInfo?.metaInfo?.currentActivityId == 0L) {
                if (System.currentTimeMillis() - lastShownTime > 4000) {
                    return !CommonSpStore.instance.getBooleanWithDefault(
                        "game_guide_add_party_had_shown", false
                    )
                }
            }
        }
        return false
    }

    override suspend fun fetchState(): Boolean {
        val params = JSONObject()
        CommonUtils.putJsonValueSilently(params, "type", "addActivity")
        val result = UnityBridge.callUnityHard("showGuidance", params.toString(), retries = 1)
        val successful = result.code in 200..299
        PiLog.i("Room@Pi", "GameGuide.add party guide show ${if (successful) "succeed" else "failed"}")
        if (successful) {
            lastShownTime = System.currentTimeMillis()
            // Set only on success, so a failed call leaves the guide eligible again after the
            // 4-second gap.
            CommonSpStore.instance.putBoolean("game_guide_add_party_had_shown", true)
        }
        presenter.pauseGame()
        return successful
    }

    override fun getPermissionLevel(): Int {
        return 104
    }
}
