/*
 * Keeps a one-to-one session row's title and avatar in step with the cached user info of its
 * singleChatId. The title is chosen in order: remark (only for a valid result), then nickname,
 * then the session's own name. The avatar is replaced from the user's headIcon only when the
 * result is valid and the session carries no icon of its own. A user status of 2 short-circuits
 * both steps and shows the loading drawable and the banner string.
 */
package app.home.recommend.viewholder

import app.cache.disk.getFlow
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import account.api.job.isNotEmpty
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.flow.collectLatest

class NormalSessionBind(
    private val sessionInfo: UserSessionInfo,
    private val holder: SessionViewHolder
) {
    suspend fun bind() {
        // Keyed by singleChatId; each emission redraws title and maybe avatar, and collectLatest
        // drops an unfinished redraw.
        // The cache flow, not getUserInfo: the bind reads isValid and value of each fetch result.
        RelationManager.userInfoCache.getFlow(sessionInfo.singleChatId, true, false, false)
            .collectLatest { userInfo ->
                // User status 2: show the default avatar and the banner title instead
                if (userInfo.value.userStatus == 2) {
                    // An empty url is passed with the loading drawable, centre-cropped then
                    // circle-cropped like the normal avatar.
                    CommonUtils.loadImageRes(
                        holder.avatar,
                        "",
                        R.drawable.home_ic_top_loading,
                        MultiTransformation(
                            CenterCrop(),
                            CircleCrop()
                        )
                    )
                    holder.title.text =
                        holder.itemView.context.resources.getString(R.string.home_session_banner)
                    // Ends only this emission; later emissions still run the full name and avatar
                    // steps.
                    return@collectLatest
                }
                // Example: valid result, remark "", nickname "Bo", giving title "Bo"; with both
                // empty the title is sessionInfo.name.
                if (userInfo.isValid && userInfo.value.remark.isNotEmpty()) {
                    holder.title.text = userInfo.value.remark
                } else if (userInfo.value.nickname.isNotEmpty()) {
                    holder.title.text = userInfo.value.nickname
                } else {
                    holder.title.text = sessionInfo.name
                }
                // A non-empty session icon leaves the avatar untouched here, whatever headIcon
                // holds.
                if (userInfo.isValid && userInfo.value.headIcon.isNotEmpty() && sessionInfo.icon.isNullOrEmpty())
                    CommonUtils.loadImageRes(
                        holder.avatar,
                        userInfo.value.headIcon,
                        R.drawable.home_ic_top_loading,
                        MultiTransformation(
                            CenterCrop(),
                            CircleCrop()
                        )
                    )
            }
    }
}
