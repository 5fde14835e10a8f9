/*
 * Click handler that opens the room page from a SearchInputHolder. It passes the typed search
 * text, the adapter's party info when an adapter exists, and the holder's searchParams.
 */
package app.party.holder;

import android.content.Context;
import android.view.View;

import app.core.locator.PluginManager;
import app.party.api.PartyApi;
import kotlin.jvm.internal.Intrinsics;
import ui.party.embedded.BasePartyAdapter;
import app.hybrid.monitor.util.CommonUtils;

public final class PartyTitleClickListener implements View.OnClickListener {
    public final SearchInputHolder host;

    public PartyTitleClickListener(SearchInputHolder host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchInputHolder holder = this.host;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Writes -2 under title_select_from_key into the holder's own searchParams map before the
        // map is passed on, so the entry also stays for later requests that reuse the map.
        holder.searchParams.put("title_select_from_key", -2);
        Object api = PluginManager.safeGet(PartyApi.class);
        Intrinsics.checkNotNullExpressionValue(api, "safeGet(PartyApi::class.java)");
        PartyApi partyApi = (PartyApi) api;
        Context context = holder.getContext();
        BasePartyAdapter basePartyAdapter = holder.getAdapter();
        partyApi.startRoomPage(context, "", (basePartyAdapter == null ? null : basePartyAdapter.getPartyInfo()), 1, holder.searchInput.getText().toString(), null, null, holder.searchParams);
    }
}
