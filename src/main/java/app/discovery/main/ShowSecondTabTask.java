package app.discovery.main;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that passes the Second page-order value and 1 to the fragment adapter's
 * OooO0oO.OooO0Oo.
 */
public final class ShowSecondTabTask implements Runnable {
    public final DiscoveryFragment fragment;

    public ShowSecondTabTask(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiscoveryFragment this$0 = this.fragment;
        int i = DiscoveryFragment.NO_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.adapter.OooO0oO.OooO0Oo(PartyFeedPreloader.PageOrder.Second.getValue(), 1);
    }
}
