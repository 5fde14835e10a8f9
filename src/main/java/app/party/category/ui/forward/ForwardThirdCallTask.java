/*
 * Runnable that delivers a refresh result. When run, it calls onRefresh on the PartyPresenter's
 * main view with the data and key captured at construction.
 */
package app.party.category.ui.forward;

import kotlin.jvm.internal.Intrinsics;

public final class ForwardThirdCallTask implements Runnable {
    public final PartyPresenter presenter;
    public final Object data;
    public final String key;

    public ForwardThirdCallTask(PartyPresenter partyPresenter, Object obj, String str) {
        this.presenter = partyPresenter;
        this.data = obj;
        this.key = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PartyPresenter this$0 = this.presenter;
        Object obj = this.data;
        String key = this.key;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // getPartyMainView is called only when the task executes, so the result reaches the view
        // present at that moment.
        this$0.getPartyMainView().onRefresh(obj, key);
    }
}
