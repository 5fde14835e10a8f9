/*
 * Holds the views of one search result group row, and collapses or restores that row and its
 * footer of divider and more layout.
 */
package j.g.a.g.b0.launchconfirm

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R

class SearchGroupViewHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
    val resultList: RecyclerView = itemView.findViewById(R.id.rv_search_result)
    val typeIcon: ImageView = itemView.findViewById(R.id.iv_search_type)
    val typeText: TextView = itemView.findViewById(R.id.tv_search_type)
    val divider: View = itemView.findViewById(R.id.view_search_result_division)
    val moreLayout: LinearLayout = itemView.findViewById(R.id.ll_search_result_more)
    var context: Context = mContext

    fun setListExpanded(expanded: Boolean){
        itemView.run {
            // The cast assumes the item view carries RecyclerView layout params. Changing lp and
            // then assigning it back to layoutParams is what makes the new size take effect.
            var lp = layoutParams as RecyclerView.LayoutParams
            if (expanded){
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT
                visibility = View.VISIBLE
            }else{
                // Collapsing hides the row and also sets its height, width and bottom margin to
                // zero, so it takes no space. Expanding restores a wrap-content height and full
                // width, but leaves the bottom margin at whatever it was.
                visibility = View.GONE
                lp.bottomMargin = 0
                lp.height = 0
                lp.width = 0
            }
            layoutParams = lp
        }
    }

    /**
     * The divider and the more layout always share one visibility.
     */
    fun setFooterVisible(visible: Boolean){
        if (visible){
            for (view in arrayOf(divider,moreLayout)){
                view.visibility = View.VISIBLE
            }
        }else{
            for (view in arrayOf(divider,moreLayout)){
                view.visibility = View.GONE
            }
        }
    }
}
