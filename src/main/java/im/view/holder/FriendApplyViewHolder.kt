/*
 * Wraps one friend-apply row. On construction it looks up five child views and packs them into a
 * MessageBinding, throwing if any is absent. onClick then passes the held userInfo to listener
 * when the click came from the binding's name or status view.
 */
package im.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import app.im.binding.MessageBinding

class FriendApplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    @JvmField
    var userInfo: UserInfo? = null

    val containerView: View = itemView

    // binds the item views, failing on the first missing one
    val vb: MessageBinding = run {
        // missingId is set before each lookup so that, when a lookup returns null, it names that
        // view; for example, a missing nick_name ends the chain with missingId equal to
        // R.id.nick_name.
        var missingId = R.id.apply_status
        val applyStatus = itemView.findViewById<TextView>(R.id.apply_status)
        if (applyStatus != null) {
            missingId = R.id.head_icon
            val headIcon = itemView.findViewById<ImageView>(R.id.head_icon)
            if (headIcon != null) {
                missingId = R.id.nick_name
                val nickName = itemView.findViewById<TextView>(R.id.nick_name)
                if (nickName != null) {
                    missingId = R.id.pass
                    val pass = itemView.findViewById<TextView>(R.id.pass)
                    if (pass != null) {
                        missingId = R.id.reject
                        val reject = itemView.findViewById<TextView>(R.id.reject)
                        if (reject != null) {
                            // The root itself must be a ConstraintLayout; any other root fails
                            // this cast with a ClassCastException instead of the error below.
                            return@run MessageBinding(
                                itemView as ConstraintLayout,
                                applyStatus,
                                headIcon,
                                nickName,
                                pass,
                                reject,
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + itemView.resources.getResourceName(missingId)
        )
    }

    override fun onClick(view: View?) {
        if (view == vb.name) {
            // Because of the safe call, a null listener makes the click a no-op and userInfo is
            // not read; with a listener set, a null userInfo throws here.
            listener?.onFollowClick(userInfo!!)
        } else if (view == vb.status) {
            listener?.onUnfollowClick(userInfo!!)
        }
    }

    @JvmField
    var listener: UserInfoListener? = null
}
