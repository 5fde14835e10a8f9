package com.bytedance.android.pi.profile.util

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bytedance.android.pi.friendrelation.model.UserInfo
import java.util.LinkedList
import java.util.Queue

/**
 * Share entry of the profile page that shows the user's avatar. It renders nothing until
 * [userInfo] is set; work that needs the user info waits in [pendingTasks] until then.
 */
class ProfileShareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        /** Flag of the share image kind rendered by this view. */
        @JvmField
        val SHARE_IMAGE_FLAG = 1
    }

    /** The user whose share image is shown; null until the profile is bound. */
    var userInfo: UserInfo? = null

    /** Tasks queued while [userInfo] is null, run in order by the binder once it is set. */
    val pendingTasks: Queue<Runnable> = LinkedList()

    /**
     * Reloads the avatar of [userInfo] into this view. Does nothing while no user is bound.
     */
    fun refresh() {
        val info = userInfo ?: return
        val url = info.headIcon.takeUnless { it.isEmpty() } ?: info.auditingHeadIcon
        if (url.isEmpty()) {
            setImageDrawable(null)
            return
        }
        Glide.with(this).load(url).circleCrop().into(this)
    }
}
