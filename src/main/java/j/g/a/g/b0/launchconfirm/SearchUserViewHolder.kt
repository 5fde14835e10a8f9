/*
 * Binds one user or group search result row. It sets padding by compact mode, loads an avatar
 * whose shape depends on the owner type, and shows the name with the search words highlighted.
 */
package j.g.a.g.b0.launchconfirm

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.party.bean.owner.ResourceOwnerType
import app.search.middle.highlight.SearchHighlighter
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.android.pi.R

class SearchUserViewHolder(itemView: View, mContext: Context, compact: Boolean) : RecyclerView.ViewHolder(itemView) {
    val headIcon: ImageView = itemView.findViewById(R.id.iv_search_msg_head_icon)
    val nameText: TextView = itemView.findViewById(R.id.tv_search_msg_object_name)
    val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_search_msg_item)
    /**
     * This is fixed at construction, and bind reads it to choose between 0dp and 16dp horizontal
     * padding.
     */
    var isCompact: Boolean

    init {
        isCompact = compact
    }

    fun bind(url: String?,name: String,resWords: List<String>,userType: Int){
        if(isCompact){
            val padding = CommonUtils.dpToPx(CommonUtils.getAppContext(), 0)
            itemLayout.setPadding(padding, itemLayout.paddingTop, padding, itemLayout.paddingBottom)
        }else{
            val padding = CommonUtils.dpToPx(CommonUtils.getAppContext(), 16)
            itemLayout.setPadding(padding, itemLayout.paddingTop, padding, itemLayout.paddingBottom)
        }
        // A null or empty url skips loading, which leaves the head icon unchanged.
        if(url != null && !TextUtils.isEmpty(url)){
            // Users get a round avatar, groups and others rounded corners
            var multiRequest: MultiTransformation<Bitmap>
            if (userType == ResourceOwnerType.USER.type){
                // Glide applies the transformations in the order given. CenterCrop fills the view
                // first, and the circle or the rounded corners are then cut from that cropped
                // bitmap.
                multiRequest = MultiTransformation(CenterCrop(),
                    CircleCrop())
            }else if (userType == ResourceOwnerType.GROUP.type){
                multiRequest = MultiTransformation(CenterCrop(),
                    RoundedCorners(CommonUtils.dpToPx(CommonUtils.getAppContext(),6)))
            }else{
                multiRequest = MultiTransformation(CenterCrop(),
                    RoundedCorners(CommonUtils.dpToPx(CommonUtils.getAppContext(),6)))
            }
            CommonUtils.loadImageRes(headIcon,
                url, R.drawable.home_page_user_default,
                multiRequest)
        }
        // Plain text is set first, and then the highlighter is given the same name to restyle.
        // Unlike in the message row, resWords cannot be null here, so highlighting always runs.
        nameText.text = name
        SearchHighlighter
            .highlight(resWords, nameText, name, false)
    }
}
