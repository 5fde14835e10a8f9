/*
 * Posted task that makes the fragment's adapter rebind one page, using the index that
 * PageOrder.First returns from getValue.
 */
package app.discovery.main;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rebinds the adapter item at the First page-order position.
 */
public final class ShowFirstTabTask implements Runnable {
    public final DiscoveryFragment fragment;

    public ShowFirstTabTask(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiscoveryFragment this$0 = this.fragment;
        int i = DiscoveryFragment.NO_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Only that single item is rebound; the other pages keep their current views.
        this$0.adapter.notifyItemChanged(PartyFeedPreloader.PageOrder.First.getValue());
    }
}
