/*
 * Plain ViewHolder that adds nothing to the given item view.
 */
package app.party.category.ui.report

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
