/*
 * Runnable that delivers a failure result to the discovery view. When run, it calls onFailure on
 * the presenter's view with the data and key captured at construction.
 */
package app.party.category.ui.forward;

import kotlin.jvm.internal.Intrinsics;

public final class ForwardSecondCallTask implements Runnable {
    public final DiscoveryPresenter presenter;
    public final Object data;
    public final String key;

    public ForwardSecondCallTask(DiscoveryPresenter discoveryPresenter, Object obj, String str) {
        this.presenter = discoveryPresenter;
        this.data = obj;
        this.key = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiscoveryPresenter this$0 = this.presenter;
        Object obj = this.data;
        String key = this.key;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The view is looked up at run time rather than at construction, so the call reaches the
        // presenter's current view.
        this$0.getDiscoveryView().onFailure(obj, key);
    }
}
