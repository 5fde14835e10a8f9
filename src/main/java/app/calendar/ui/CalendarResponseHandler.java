/*
 * Applies a calendar response to the fragment. Any base code other than 0 counts as failure and
 * shows the empty state. On success the fragment handles a non-empty party list, passing true as
 * its third argument. An empty list shows the empty state. Loading is stopped in every path.
 */
package app.calendar.ui;

import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarResponseHandler implements Runnable {
    public final PartyCalendarResp data;
    public final CalendarFragment owner;

    public CalendarResponseHandler(PartyCalendarResp partyCalendarResp, CalendarFragment calendarFragment) {
        this.data = partyCalendarResp;
        this.owner = calendarFragment;
    }

    @Override
    public final void run() {
        PartyCalendarResp partyCalendarResp = this.data;
        CalendarFragment calendarFragment = this.owner;
        Intrinsics.checkNotNullParameter(partyCalendarResp, "$data");
        Intrinsics.checkNotNullParameter(calendarFragment, "this$0");
        boolean z = true;
        // Only code 0 counts as success.
        if (partyCalendarResp.getBaseResp().getCode() != 0) {
            z = false;
        }
        if (!z) {
            // The calendar's loading indicator is the fragment's loading dialog.
            calendarFragment.stopLoading();
            calendarFragment.showEmptyState(true);
        } else {
            // A successful response with no parties is shown as empty, the same as a failure.
            if (!partyCalendarResp.getCalendarParties().isEmpty()) {
                calendarFragment.handleDataQuery(false, partyCalendarResp, true);
            } else {
                calendarFragment.showEmptyState(true);
            }
            calendarFragment.stopLoading();
        }
        calendarFragment.stopLoading();
    }
}
