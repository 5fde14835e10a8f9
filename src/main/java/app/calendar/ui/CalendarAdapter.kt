/*
 * Shows a run of day cells in a RecyclerView, sized so seven fit the screen width, and highlights
 * one selected position. setDates fills the list and a timestamp-to-index map, which selectDate
 * later uses to turn a timestamp into a position. During binding, each cell stores its DateLabel
 * in the item view's tag, and the click listener reads it back for onDateClick.
 */
package app.calendar.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.datelabel.DateLabel
import app.hybrid.monitor.util.CommonUtils
import app.viewholder.ParentBindingHolder
import com.bytedance.android.pi.main.databinding.CalendarDateItemLayoutBinding
import java.util.Calendar

class CalendarAdapter(private val recyclerView: RecyclerView, private var onDateClick: ((DateLabel) -> Unit)?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Computed once, when the companion loads, and used for both end margins and the
         * cell-width calculation.
         */
        private val dateMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(), 7.5f)
    }

    /**
     * Index in dateList that is drawn as selected; nothing checks it against the list size.
     */
    private var selectedPosition = 0
    private val dateList = ArrayList<DateLabel>()
    /**
     * Maps each date's timestamp to its list index so that selectDate can find a position.
     */
    private val dateIndexMap = HashMap<Long, Int>()

    /**
     * Replaces the contents and the selection, then tops up short lists with days that follow; for
     * example, an empty list becomes 30 days starting now. Call this before selectDate, because
     * the index map is rebuilt only here.
     */
    fun setDates(list: List<DateLabel> = ArrayList(), position: Int = 0, callback: (() -> Unit)? = null) {
        selectedPosition = position
        dateList.clear()
        dateList.addAll(list)
        if (dateList.size < 30) {
            val initToday = dateList.size == 0
            val initTime = if (initToday) System.currentTimeMillis() else dateList[dateList.size - 1].timestamp
            // An empty list starts with today; otherwise the days after the last date are appended
            for (i in (if (initToday) 0 else 1) until 30 - dateList.size) {
                // Each step adds 86,400,000 ms, which fits in an Int, and is widened to Long by
                // multiplying with i.
                dateList.add(DateLabel(initTime + i * ((1000 * 60 * 60 * 24).toLong())))
            }
        }
        notifyDataSetChanged()
        // If timestamps repeat, the later index wins.
        dateIndexMap.clear()
        dateList.forEachIndexed { index, dateLabel ->
            dateIndexMap[dateLabel.timestamp] = index
        }
        callback?.invoke()
    }

    override fun getItemCount() = dateList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dateViewHolder = holder as DateViewHolder
        // Only the first and last cells get the outer margin, so the row is inset at both ends;
        // the casts need MarginLayoutParams from the parent.
        dateViewHolder.itemView.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).leftMargin = if (position == 0) dateMargin else 0
        }
        dateViewHolder.itemView.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).rightMargin = if (position == itemCount - 1) dateMargin else 0
        }
        val date = dateList[position]
        val itemSelected = position == selectedPosition
        // Overwritten with the current position at every bind.
        date.offsetDays = position
        dateViewHolder.itemView.tag = date
        dateViewHolder.binding.apply {
            calendarDateContainer.isSelected = itemSelected
            calendarTvWeekDay.text = (DateLabel.formatDayLabel(date.timestamp))
            calendarTvWeekDay.isEnabled = itemSelected
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.timestamp
            // The day of month is zero-padded in the default time zone; for example, 5 shows as
            // 05.
            calendarTvDate.text = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
            calendarTvDate.isEnabled = itemSelected
            calendarBookedTagView.visibility = if (date.showTime) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DateViewHolder(parent, onDateClick)

    /**
     * The lookup needs an exact millisecond match, and an unknown timestamp falls back to position
     * 0.
     */
    fun selectDate(timestamp: Long) {
        val index = dateIndexMap[timestamp]
        setSelectedPosition(index ?: 0, true)
    }

    /**
     * Repaints only when the selection moves, either everything or just the old and new cells, but
     * always scrolls to the selection.
     */
    fun setSelectedPosition(selectPosition: Int, updateAll: Boolean) {
        if (selectedPosition != selectPosition) {
            val lastSelectPosition = selectedPosition
            selectedPosition = selectPosition
            if (updateAll) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(lastSelectPosition)
                notifyItemChanged(selectedPosition)
            }
        }
        recyclerView.scrollToPosition(selectedPosition)
    }

    class DateViewHolder(parent: ViewGroup, var clickListener: ((DateLabel) -> Unit)?)
        : ParentBindingHolder<CalendarDateItemLayoutBinding>(parent, CalendarDateItemLayoutBinding::inflate) {
        init {
            // For example, a 1080 px screen with a 20 px margin gives (1080 - 40) / 7 = 148 px per
            // cell.
            itemView.layoutParams.width = (CommonUtils.getScreenWidth() - dateMargin * 2) / 7
            itemView.setOnClickListener(CalendarDateClickListener(this))
        }
    }
}
