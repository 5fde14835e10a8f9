/*
 * Looks up the party's details by activity id. When the current user created the party, it clears
 * the room through the plugin room service, once per creator id. The done flag is kept in shared
 * preferences, keyed by creator uid.
 */
package app.room.media

import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.party.create.PartyDetailService
import app.room.IRoomService
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.PartyDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**当前用户是房间创建者且尚未处理过时，在主线程调用 clearRoom 并记录标记*/
class ShareRoomLambda(private val activityId: Long) {
    public suspend fun run() {
        val createInfo: PartyDetails?
        try {
            createInfo = PartyDetailService.getPartyDetails(activityId.toString())
        } catch (e: Exception) {
            PiLog.e("MediaManager", "MediaManager.shareRoomIfCreatedByMe: ", e)
            return
        }
        createInfo ?: return
        val uid = createInfo.partyMeta.creator.userId
        if (!CommonSpStore.instance.getBooleanWithDefault("create_party_$uid", false)) {
            val currentUserId = CommonUtils.currentUserId()
            if (currentUserId == uid.toLong()) {
                withContext(Dispatchers.Main) {
                    val api = PluginManager.getApi<IRoomService>(IRoomService::class.java)
                    api.clearRoom()
                    CommonSpStore.instance.putBoolean("create_party_$uid", true)
                }
            }
        }
    }
}
