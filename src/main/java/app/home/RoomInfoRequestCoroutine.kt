/*
 * Fetches extra room info for one page of room ids and hands the result to updateRoomExtraInfo on
 * the main thread. listCount is a mutable cursor into list that each call moves forward, so
 * repeated calls with the same refs walk the ids page by page. allDataReady, requestCount and the
 * collecting lists are passed through untouched for the update step to finish the list.
 */
package app.home

import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import home.net.HomeRoomRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestRoomExtraInfo(
    listCount: Ref.IntRef,
    list: List<String>,
    allDataReady: Ref.IntRef,
    requestCount: Int,
    userInfoList: MutableList<BaseInfo>,
    unusualData: MutableList<BaseInfo>,
    fragment: HomeFragment,
    groupHashMap: HashMap<Long, UserSessionInfo>,
    index: Int
) {
    // request the next batch of at most 20 rooms
    val ids = if (listCount.element + 20 < list.size) {
        list.subList(listCount.element, listCount.element + 20)
    } else {
        // When 20 or fewer ids remain, for example a cursor of 40 in 45 ids, the last 5 are taken.
        list.subList(listCount.element, list.size)
    }
    // The cursor always moves a full 20, even on a short last page; 45 ids give cursors 0, 20, 40
    // and then 60.
    listCount.element = listCount.element + 20
    val map = HomeRoomRequest.getRoomInfo(ids)
    withContext(Dispatchers.Main) {
        updateRoomExtraInfo(
            map,
            allDataReady,
            requestCount,
            userInfoList,
            unusualData,
            fragment,
            groupHashMap,
            index
        )
    }
}
