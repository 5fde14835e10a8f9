/*
 * Fetches room info for the next batch of up to 20 uids, copies it into the shared session map on
 * the main thread, then counts itself done. listCount and allDataReady are Ref counters that
 * several jobs can share: each job takes its batch from listCount and bumps allDataReady. When the
 * pre-increment completion count equals requestCount, the collected sessions are pushed to the
 * fragment's adapter.
 */
package app.home

import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import com.bytedance.android.pi.room.model.RoomInfo
import home.net.HomeRoomRequest
import app.home.ui.HomeLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class SessionStatusUpdateJob(
    private val listCount: Ref.IntRef,
    private val uidList: List<String>,
    private val allDataReady: Ref.IntRef,
    private val requestCount: Int,
    private val homeFragment: HomeFragment,
    private val newSession: List<BaseInfo>,
    private val userMap: HashMap<Long, UserSessionInfo>
) {

    suspend fun run() {
        // Example with 45 uids: at listCount 20 the slice is 20..40; at 40, 60 is not below 45, so
        // the slice is 40..45. A start past the list size makes subList throw.
        val halfUidList: List<String> =
            if (listCount.element + 20 < uidList.size)
                uidList.subList(listCount.element, listCount.element + 20)
            else
                uidList.subList(listCount.element, uidList.size)
        // Advanced before the suspending request, so the next job slices the following batch
        // rather than this one.
        listCount.element += 20

        val roomInfo =
            HomeRoomRequest.getRoomInfo(halfUidList)

        withContext(Dispatchers.Main) {
            applyRoomInfo(
                roomInfo,
                userMap
            )
        }

        // Post-increment compares the value before adding one. Starting from 0 with requestCount
        // 2, the adapter is updated by the third job to finish.
        if (allDataReady.element++ == requestCount) {
            homeFragment.sessionListAdapter.setSessions(newSession.toMutableList())
        }
    }

    /**
     * Only uids already present in userMap are updated; a null or empty result changes nothing.
     */
    private fun applyRoomInfo(roomInfo: Map<Long, RoomInfo>?, userMap: HashMap<Long, UserSessionInfo>) {
        if (roomInfo.isNullOrEmpty()) return
        roomInfo.forEach { (uid, info) ->
            userMap[uid]?.apply {
                if (info != null) {
                    banner = info.banner
                    isOnline = info.isOnline.toInt()
                    name = info.metaInfo.name
                    // An empty room icon is stored as the placeholder text "[no-icon]" rather than
                    // as an empty string.
                    icon = info.metaInfo.roomIcon.takeIf {
                        it.isNotEmpty()
                    } ?: "[no-icon]"
                    HomeLog.log(
                        "HomeFragment",
                        "updateSessionStatus $name  $icon"
                    )
                }
            }

            // Logged for every returned entry, including uids missing from userMap.
            HomeLog.log("jdoe", "update session $info")
        }
    }
}
