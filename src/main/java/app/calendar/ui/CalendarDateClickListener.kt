/*
 * On a click, passes the view's DateLabel tag to the holder's current listener.
 */
package app.calendar.ui

import android.view.View
import app.datelabel.DateLabel

class CalendarDateClickListener(private val holder: CalendarAdapter.DateViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickListener?.invoke(v?.tag as DateLabel)
    }
}
