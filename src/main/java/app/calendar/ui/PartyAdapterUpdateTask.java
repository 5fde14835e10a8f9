/*
 * Turns on load-more for the fragment's party adapter. It throws
 * UninitializedPropertyAccessException if partyAdapter has not been assigned yet.
 */
package app.calendar.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PartyAdapterUpdateTask implements Runnable {
    public final CalendarFragment owner;

    public PartyAdapterUpdateTask(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final void run() {
        CalendarFragment calendarFragment = this.owner;
        Intrinsics.checkNotNullParameter(calendarFragment, "this$0");
        CalendarPartyAdapter calendarPartyAdapter = calendarFragment.partyAdapter;
        if (calendarPartyAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("partyAdapter");
            throw null;
        }
        // Load-more is switched on here and nowhere else.
        calendarPartyAdapter.setLoadMoreEnabled(true);
    }
}
