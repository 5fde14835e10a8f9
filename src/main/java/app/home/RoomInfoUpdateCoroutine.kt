/*
 * Merges one page of fetched room info into the home session list. Each returned room id is looked
 * up in groupHashMap, and a matching session gets its banner, online flag, party state, name and
 * icon. Rooms with neither a name nor an icon are gathered in unusualData. A shared page counter
 * decides when enough pages have arrived; at that point the gathered rooms are removed from
 * userInfoList and the rest is given to the adapter.
 */
package app.home

import app.home.ui.HomeLog
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import com.bytedance.android.pi.room.model.RoomInfo
import kotlin.jvm.internal.Ref

fun updateRoomExtraInfo(
    map: Map<Long, RoomInfo>?,
    allDataReady: Ref.IntRef,
    requestCount: Int,
    userInfoList: MutableList<BaseInfo>,
    unusualData: MutableList<BaseInfo>,
    fragment: HomeFragment,
    groupHashMap: HashMap<Long, UserSessionInfo>,
    index: Int
) {
    // A null or empty map returns without touching allDataReady, so that page never counts toward
    // completion.
    if (map != null && map.isNotEmpty()) {
        for (mutableEntry in map.entries) {
            val userSessionInfo = groupHashMap[mutableEntry.key]
            val matchingSessionInfo = fragment.sessionMap[mutableEntry.key]
            if (userSessionInfo != null) {
                userSessionInfo.banner = mutableEntry.value.banner
                userSessionInfo.roomID = mutableEntry.key
                userSessionInfo.isOnline = mutableEntry.value.isOnline.toInt()
                // A room is marked as partying only with a nonzero activity id and state 20; for
                // example, id 7 with state 10 gives 0.
                userSessionInfo.isParting =
                    if (mutableEntry.value.metaInfo.currentActivityId == 0L || mutableEntry.value.metaInfo.currentActivityState != 20) 0 else 1
                userSessionInfo.partyID = mutableEntry.value.metaInfo.currentActivityId
                userSessionInfo.name = mutableEntry.value.metaInfo.name
                val roomIcon = mutableEntry.value.metaInfo.roomIcon
                userSessionInfo.icon = roomIcon.ifEmpty { "[no-icon]" }
                // rooms without name and icon are dropped from the list later
                if (userSessionInfo.name.isNullOrEmpty() && userSessionInfo.icon == "[no-icon]") {
                    unusualData.add(userSessionInfo)
                } else {
                    // For index 1 the fragment's own sessionMap entry also gets the new name and
                    // icon.
                    if (index == 1 && matchingSessionInfo != null) {
                        matchingSessionInfo.name = mutableEntry.value.metaInfo.name
                        val matchingRoomIcon = mutableEntry.value.metaInfo.roomIcon
                        matchingSessionInfo.icon = matchingRoomIcon.ifEmpty { "[no-icon]" }
                    }
                }
            }
            HomeLog.log(
                "devtester",
                "request extra " + mutableEntry.value.metaInfo.name + " icon " + mutableEntry.value.metaInfo.roomIcon
                    .ifEmpty { "[no-icon]" })
        }
        // The post-increment compares the old value, so with a counter starting at 0 and
        // requestCount 2, the list is set on the third non-empty page (compared values 0, 1, 2).
        if (allDataReady.element++ == requestCount) {
            userInfoList.removeAll(unusualData)
            for (userSessionInfo in userInfoList) {
                HomeLog.log(
                    "HomeFragment",
                    "requestRoomExtraInfo setList ${(userSessionInfo as UserSessionInfo).name}${userSessionInfo.icon}"
                )
            }
            fragment.sessionListAdapter.setSessions(userInfoList)
        }
    }
}
