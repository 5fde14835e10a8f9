package app.party.holder;

import android.content.Context;
import android.view.View;

import app.core.locator.PluginManager;
import party.api.MainPartyApi;
import party.api.PartyUiApi;
import kotlin.jvm.internal.Intrinsics;

import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo;

public final class LaunchPartyClickListener implements View.OnClickListener {
    public final PartyCardHolder host;

    public LaunchPartyClickListener(PartyCardHolder host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PartyCardHolder holder = this.host;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Clicks do nothing until launch info has been set on the holder.
        if (holder.launchPartyInfo != null) {
            PartyUiApi partyUiApi = PluginManager.safeGet(MainPartyApi.class).getPartyUiApi();
            // The context comes from the frame layout, not from the clicked view.
            Context context = holder.allTypeFrameLayout.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "allTypeFrameLayout.context");
            // The field is read again after the null check. checkNotNull throws if it became null
            // in between.
            LaunchPartyInfo<Object, Object> info = holder.launchPartyInfo;
            Intrinsics.checkNotNull(info);
            partyUiApi.launchParty(context, info);
        }
    }
}
