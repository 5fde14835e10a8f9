/*
 * Deferred task that uploads a monitoring record for one recommended item. The record holds the
 * item's string form, its recycler view, the fragment's personalizedFlag and the item position,
 * tagged activity_recommend.
 */
package app.discovery.main;

import app.party.util.PartyMonitor;
import kotlin.jvm.internal.Intrinsics;
import ui.party.embedded.ChildRecyclerView;

public final class ReportRecommendTask implements Runnable {
    public final Object data;
    public final ChildRecyclerView recyclerView;
    public final DiscoveryFragment fragment;
    public final int position;

    public ReportRecommendTask(Object obj, ChildRecyclerView childRecyclerView, DiscoveryFragment discoveryFragment, int i) {
        this.data = obj;
        this.recyclerView = childRecyclerView;
        this.fragment = discoveryFragment;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.data;
        ChildRecyclerView childRecyclerView = this.recyclerView;
        DiscoveryFragment this$0 = this.fragment;
        int i = this.position;
        int i2 = DiscoveryFragment.NO_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null item is skipped because toString cannot be called on it, so no record is sent for
        // that position.
        if (obj != null) {
            // personalizedFlag is read when the task runs, not when it was built, so the value
            // reported is the one current at run time.
            PartyMonitor.INSTANCE.uploadPartyMonitor(obj.toString(), childRecyclerView, this$0.personalizedFlag, i, "activity_recommend");
        }
    }
}
