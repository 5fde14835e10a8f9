/*
 * Captures a visible-item report as a no-argument function, so callers can hold it and later run
 * ShowingEvents.reportVisibleItems with the stored list, threshold, callback and events object.
 */
package app.room.events2

import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.room.util.events.ShowingEvents

internal class ObserveItemShowingAction(
    private val recyclerView: RecyclerView,
    private val threshold: Double,
    private val block: (ShowingEvents, RecyclerView.ViewHolder) -> Unit,
    private val showingEvents: ShowingEvents
) : () -> Unit {
    override fun invoke() {
        ShowingEvents.reportVisibleItems(recyclerView, threshold, block, showingEvents)
    }
}
