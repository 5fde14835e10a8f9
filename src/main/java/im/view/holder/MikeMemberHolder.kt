/*
 * Holds one mike member row. Construction looks up three required child views and wraps them with
 * the ConstraintLayout root in an ImageItemBinding. bindUser then fills in the name and the
 * avatar, and bindMikeMember calls it on the main thread once cached user info arrives. A
 * per-account key for counting manager dialog displays is also built here.
 */
package im.view.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.im.binding.ImageItemBinding
import app.pi.util.CancelableCoroutineScope
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import kotlinx.coroutines.Job

class MikeMemberHolder(val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val binding: ImageItemBinding
    var job: Job? = null
    var requestCallback: CancelableCoroutineScope? = null

    /**
     * Each lookup fails fast with the missing id's resource name. A layout lacking any of the
     * three views therefore crashes when the holder is created, not later at bind time.
     */
    init {
        val adminImage = itemView.findViewById<ImageView>(R.id.admin_image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.admin_image)
            )
        val headImage = itemView.findViewById<ImageView>(R.id.head_image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.head_image)
            )
        val nickName = itemView.findViewById<TextView>(R.id.nick_name)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.nick_name)
            )
        // The item view must be a ConstraintLayout, or this cast throws.
        binding = ImageItemBinding(
            itemView as ConstraintLayout,
            adminImage,
            headImage,
            nickName
        )
    }

    /** Set by bindMikeMember on Main; null until then and while a new user's load runs. */
    var userInfo: UserInfo? = null

    var mikeId = 0L

    fun bindUser(nickname: String, remark: String, headIcon: String) {
        // An empty remark falls back to the nickname. For example, remark "" and nickname "Ann"
        // shows "Ann", while any non-empty remark is shown instead of the nickname.
        var name = remark
        if (name.isEmpty()) {
            name = nickname
        }
        binding.run {
            title.text = name
            // The avatar is center-cropped and then circle-cropped, and the default user drawable
            // is passed along with the URL.
            CommonUtils.loadImageRes(
                icon,
                headIcon,
                R.drawable.home_page_user_default,
                MultiTransformation(
                    CenterCrop(),
                    CircleCrop()
                )
            )
        }
    }

    /**
     * The account value is followed by a fixed suffix, so account 42 gives
     * "42showManagerDialogCount".
     */
    fun getManagerDialogCountKey(): String {
        val sb = StringBuilder()
        sb.append(CommonUtils.getAccountLongValue())
        sb.append("showManagerDialogCount")
        return sb.toString()
    }
}
