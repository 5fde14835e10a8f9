/*
 * Runnable that delivers one participation result, an enabled flag plus a party id, to the
 * listeners in PartyParticipationHelper.listeners, always on the main thread.
 */
package app.party.util2;

import app.apm.util.ApmUtils;
import app.info.AppUtil;
import app.party.api.PartyResultListener;

import kotlin.jvm.internal.Intrinsics;

public final class PartyStateBroadcastTask implements Runnable {
    public final boolean enabled;
    public final String partyId;

    public PartyStateBroadcastTask(boolean enabled, String partyId) {
        super();
        this.enabled = enabled;
        this.partyId = partyId;
    }

    @Override
    public final void run() {
        boolean enabled = this.enabled;
        String partyId = this.partyId;
        Intrinsics.checkNotNullParameter(partyId, "$partyId");
        // Listeners are notified on the main thread; otherwise the task posts itself there.
        if (ApmUtils.isMainThread()) {
            // Each listener receives the same two values, in the list's iteration order.
            for (PartyResultListener listener : PartyParticipationHelper.listeners) {
                listener.onResult(enabled, partyId);
            }
            return;
        }
        // A new task with the same values is queued, so the thread check runs again on the main
        // thread and then reaches the loop.
        AppUtil.getMainHandler().post(new PartyStateBroadcastTask(enabled, partyId));
    }
}
