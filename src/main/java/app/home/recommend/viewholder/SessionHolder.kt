/*
 * Base row holder for the home session list: by default a long press reports not handled and a
 * click does nothing, until subclasses override them.
 */
package app.home.recommend.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.main.home.model.BaseInfo

open class SessionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun onItemLongClick(
        view: View?,
        position: Int,
        baseInfo: BaseInfo,
        adapter: RecyclerView.Adapter<SessionHolder>
    ): Boolean {
        return false
    }

    open fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {}
}
