/*
 * Row holding the category sort list and an all-types container whose clicks go to an
 * OpenExploreCategoryClickListener; the two string keys name the extras that CategoryClickListener
 * writes.
 */
package app.party.category.ui.report

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R

class CategorySortViewHolder(itemView: View, var mContext: Context) :
    RecyclerView.ViewHolder(itemView) {

    val sortRecyclerView: RecyclerView = itemView.findViewById(R.id.activitySortRecyclerView)
    var container: FrameLayout = itemView.findViewById(R.id.all_type_framelayout)
    val optionTypeKey = "partyOptionType"
    val positionKey = "partyPosition"

    init {
        container.setOnClickListener(OpenExploreCategoryClickListener(this))
    }


}
