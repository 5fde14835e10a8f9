package app.home.subpage.viewholder

import android.view.View
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserInformation
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The bind block NormalFriendAdapter launches for one row: shows the remark name (or, without one,
 * the screen name) and the online mark of [user] in [holder]. [boundInfo] is the same row item as
 * the adapter holds it, and [completion] the continuation slot of the compiled lambda this class
 * stands for (callers pass null); neither changes what is shown.
 */
class NormalFriendBindCoroutine(
    private val user: UserInformation,
    private val holder: NormalFriendHolder,
    @Suppress("unused") private val boundInfo: BaseInfo,
    @Suppress("unused") private val completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        holder.nameView.text = if (user.remarkName.isNotEmpty()) user.remarkName else user.screenName
        // online_status 1 is online, anything else offline.
        holder.onlineView.visibility = if (user.onlineStatus == 1) View.VISIBLE else View.GONE
    }
}
