/*
 * Returns a suspend block that fetches the social box's group list and stores it on the activity.
 * Then, on the main thread, it labels up to three tabs and records each tab's group type. The
 * network call runs on whatever dispatcher the caller launches with, and only the UI work switches
 * to Main.
 */
package app.home.notice.group

import home.net.HomeBoxRequest
import app.download.check.ApiParams
import account.api.job.isNotEmpty
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.subpage.activity.ApplyInfoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun requestGroupInfo(activity: ApplyInfoActivity): suspend CoroutineScope.() -> Unit = {
    activity.contentAdapter = HomeBoxRequest
        .getGroupList(
            ApiParams("box_type", "social")
        )
    PiLog.i("ApplyInfoActivity", "data: " + activity.contentAdapter)
    withContext(Dispatchers.Main) {
        // This emptiness check is what makes `groupList[0]` safe below. Slots 1 and 2 use
        // `getOrNull`, so a one-element list gives null names there and the default types.
        if (!activity.contentAdapter?.groupList.isNullOrEmpty()) {
            activity.contentAdapter?.groupList?.let { groupList ->
                activity.setupTabs(
                    groupList[0]?.groupName,
                    groupList.getOrNull(1)?.groupName,
                    groupList.getOrNull(2)?.groupName
                )
                // Fall back to the default group types when the server leaves them empty
                activity.socialTab =
                    if (isNotEmpty(groupList[0]?.groupType)) groupList[0]?.groupType!! else "social"
                activity.friendRequestTab =
                    if (isNotEmpty(groupList.getOrNull(1)?.groupType)) groupList.getOrNull(1)?.groupType!! else "friend_request"
                activity.groupRequestTab =
                    if (isNotEmpty(groupList.getOrNull(2)?.groupType)) groupList.getOrNull(2)?.groupType!! else "group_request"
                // This runs last because it reads the three tab fields set just above.
                activity.resolveSelectedTab(
                    activity.socialTab,
                    activity.friendRequestTab,
                    activity.groupRequestTab
                )
            }
        }
    }
}
