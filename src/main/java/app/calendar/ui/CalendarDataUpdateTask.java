/*
 * Replaces the calendar list with new data on the fragment. It clears the adapter's list,
 * recomputes the item count, then has the fragment handle the response. The refreshing flag is
 * passed through as the third argument.
 */
package app.calendar.ui;

import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarDataUpdateTask implements Runnable {
    public final PartyCalendarResp data;
    public final boolean refreshing;
    public final CalendarFragment owner;

    public CalendarDataUpdateTask(CalendarFragment calendarFragment, PartyCalendarResp partyCalendarResp, boolean z) {
        this.owner = calendarFragment;
        this.data = partyCalendarResp;
        this.refreshing = z;
    }

    @Override
    public final void run() {
        CalendarFragment calendarFragment = this.owner;
        PartyCalendarResp partyCalendarResp = this.data;
        boolean z = this.refreshing;
        Intrinsics.checkNotNullParameter(calendarFragment, "this$0");
        Intrinsics.checkNotNullParameter(partyCalendarResp, "$data");
        // partyAdapter is a late-set property. Running this before it is assigned fails.
        CalendarPartyAdapter calendarPartyAdapter = calendarFragment.partyAdapter;
        if (calendarPartyAdapter != null) {
            calendarPartyAdapter.dataList.clear();
            // The count is recomputed after clearing so the adapter is empty before
            // handleDataQuery fills it.
            calendarPartyAdapter.computeItemCount();
            calendarFragment.handleDataQuery(false, partyCalendarResp, z);
            return;
        }
        // Always throws UninitializedPropertyAccessException, so the following throw is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("partyAdapter");
        throw null;
    }
}
