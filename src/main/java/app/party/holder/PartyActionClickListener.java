/*
 * Click handler that reports a search action with code 3 and the PartyCardHolder's context to the
 * SearchActionListener obtained through PluginManager.safeGet.
 */
package app.party.holder;

import android.view.View;

import app.core.locator.PluginManager;
import search.listener.SearchActionListener;
import kotlin.jvm.internal.Intrinsics;

public final class PartyActionClickListener implements View.OnClickListener {
    public final PartyCardHolder host;

    public PartyActionClickListener(PartyCardHolder host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PartyCardHolder holder = this.host;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        PluginManager.safeGet(SearchActionListener.class).onSearchAction(holder.getContext(), 3);
    }
}
