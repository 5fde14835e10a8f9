/*
 * Shows friend rows in a RecyclerView, each inflated from one layout into a NormalFriendHolder.
 * Binding attaches click and touch listeners and loads the avatar. It then starts a coroutine in
 * the fragment's lifecycle scope that fills the rest of the row, and stores the job on the holder
 * so a later bind can cancel it. The count, the binding and dataList all read the same backing
 * list.
 */
package app.home.notice.adapter

import account.api.job.isNotEmpty
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.home.recommend.viewholder.SessionHolder
import app.home.subpage.viewholder.NormalFriendBindCoroutine
import app.home.subpage.viewholder.NormalFriendHolder
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserInformation
import kotlinx.coroutines.launch

class NormalFriendAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemCount and onBindViewHolder read this list directly, and the adapter never calls a
     * notify method itself, so whoever edits or replaces it must notify the adapter.
     */
    var friends: MutableList<BaseInfo> = ArrayList()

    /** The items in row order, as the row click listener reads them. */
    val dataList: List<BaseInfo>
        get() = friends

    override fun getItemCount(): Int = friends.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SessionHolder
        // A new listener is made on every bind, carrying this bind's position and the adapter.
        holder.itemView.setOnClickListener(
            ViewHolderClickListener(holder, position, this)
        )
        holder.itemView.setOnTouchListener(TouchCoordinateTracker.INSTANCE)
        holder as NormalFriendHolder
        // Every entry must be a UserInformation and every holder a NormalFriendHolder; any other
        // type throws ClassCastException here or at the cast above.
        val item = friends[position] as UserInformation
        if (item.avatarUrl.isNotEmpty()) {
            CommonUtils.loadImage(holder.avatarView, item.avatarUrl, R.drawable.home_page_user_default)
        }
        // a recycled holder may still run the job of its previous item
        holder.bindJob?.cancel()
        // Because the job runs in lifecycleScope, it is also cancelled when the fragment's
        // lifecycle is destroyed.
        holder.bindJob = fragment.lifecycleScope.launch(
            block = NormalFriendBindCoroutine(item, holder, item, null)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_subpage_normal_friend, parent, false)
        return NormalFriendHolder(inflate)
    }
}
