/*
 * Asks the Unity side to show the expand-video guidance while the room has a current activity.
 * Shows are capped at maxCount in total and spaced by the configured interval, with an extra
 * 4-second in-memory gap between shows. fetchState records a show only when the bridge answers
 * with a 2xx code, and it pauses the game either way.
 */
package app.room.game.guide.popup

import android.content.Context
import app.cache.CommonSpStore
import app.hybrid.monitor.util.CommonUtils
import app.room.layout.RoomPermissionSource
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pi.room.util.settings.RoomStrategySettings
import pi.unity.bridge.handlers.UnityBridge
import settings.core.ServiceLocator
import org.json.JSONObject

class EnlargedVideoScreenGuide(
    private val presenter: RoomPresenter
) : RoomPermissionSource() {

    /**
     * Loaded from the store on each canManage call that gets past the first two checks, then
     * incremented by fetchState.
     */
    private var shownCount = 0
    /**
     * Kept in memory only and starts at 0, so the 4-second check always passes on the first call.
     */
    private var lastShownTime: Long = 0
    private val maxCount =
        ServiceLocator.get(RoomStrategySettings::class.java).roomStrategyConfigs().strategy.enlargedVideoMaxTime
    private val intervalMillis =
        ServiceLocator.get(RoomStrategySettings::class.java).roomStrategyConfigs().strategy.enlargedVideoInterval

    override fun canManage(): Boolean {
        val roomInfo = presenter.session.roomInfo
        // Only while an activity is running, and not within 4 seconds of the last show
        if ((roomInfo != null && roomInfo.metaInfo?.currentActivityId != 0L)) {
            if (System.currentTimeMillis() - lastShownTime > 4000) {
                shownCount = CommonSpStore.instance.getInt(
                    "game_guide_enlarged_video_screen_shown_count", 0
                )
                PiLog.i("Room@Pi", "GameGuide.enlarged video screen guide shown count = $shownCount")
                if (shownCount >= maxCount) {
                    return false
                }
                val preferences = CommonSpStore.instance.getContext().getSharedPreferences(
                    "pi.sp.common", Context.MODE_PRIVATE
                )
                val lastTime = preferences.getLong(
                    "game_guide_enlarged_video_screen_last_shown_time", 0
                )
                return lastTime == 0L || System.currentTimeMillis() - lastTime > intervalMillis
            }
            return false
        }
        return false
    }

    override suspend fun fetchState(): Boolean {
        val params = JSONObject()
        CommonUtils.putJsonValueSilently(params, "type", "expandVideo")
        // The bridge is called with one retry, and result.code decides success. For example, 200
        // or 204 counts as success, while 300 or 500 does not.
        val result = UnityBridge.callUnityHard("showGuidance", params.toString(), retries = 1)
        val successful = result.code in 200..299
        PiLog.i("Room@Pi", "GameGuide.enlarged video screen guide show ${if (successful) "succeed" else "failed"}")
        if (successful) {
            lastShownTime = System.currentTimeMillis()
            CommonSpStore.instance.putInt(
                "game_guide_enlarged_video_screen_shown_count", ++shownCount
            )
            CommonSpStore.instance.putLong(
                "game_guide_enlarged_video_screen_last_shown_time", System.currentTimeMillis()
            )
        }
        // Runs after both success and failure.
        presenter.pauseGame()
        return successful
    }

    override fun getPermissionLevel(): Int {
        return 105
    }

}
