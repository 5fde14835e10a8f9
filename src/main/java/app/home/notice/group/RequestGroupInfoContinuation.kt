/*
 * Fetches the group list for the system notice box off the main thread and stores it on the
 * activity. Then, on the main thread, it labels up to three tabs from the first three groups and
 * sets the three notice keys. Each key falls back to a fixed name when its group's type fails
 * isNotEmpty.
 */
package app.home.notice.group

import account.api.job.isNotEmpty
import app.download.check.ApiParams
import home.net.HomeBoxRequest
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.home.subpage.activity.SystemNoticeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SystemNoticeActivity.requestGroupInfo() {
    noticeAdapter = HomeBoxRequest.getGroupList(ApiParams("box_type", "system"))
    PiLog.i("SystemNotificationActivity", "data: ${noticeAdapter}")
    withContext(Dispatchers.Main) {
        // Nothing changes on screen when the response, its group list, or the list itself is
        // empty.
        noticeAdapter?.groupList?.let { list ->
            if (list.isNotEmpty()) {
                // getOrNull passes a null name for a missing second or third group instead of
                // throwing.
                attachTabMediator(
                    list[0]?.groupName,
                    list.getOrNull(1)?.groupName,
                    list.getOrNull(2)?.groupName
                )
                systemKey = if (list[0]?.groupType.isNotEmpty()) list[0]?.groupType!! else "system"
                activityKey = if (list.getOrNull(1)?.groupType.isNotEmpty()) list.getOrNull(1)?.groupType!! else "activity"
                officialKey = if (list.getOrNull(2)?.groupType.isNotEmpty()) list.getOrNull(2)?.groupType!! else "official"
                resolveNoticeType(systemKey, activityKey, officialKey)
            }
        }
    }
}
