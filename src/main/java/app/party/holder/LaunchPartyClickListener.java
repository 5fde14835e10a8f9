/*
 * Click handler for a PartyCardHolder that opens the category party flow for the holder's
 * LaunchPartyInfo. It does nothing when the holder has no launch info, and it launches with the
 * context of the holder's all-type frame.
 */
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
        if (holder.getLaunchPartyInfo() != null) {
            MainPartyApi mainPartyApi = PluginManager.safeGet(PartyUiApi.class).getMainPartyApi();
            Context context = holder.getAllTypeFrame().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "allTypeFrameLayout.context");
            // getLaunchPartyInfo is read a second time here; checkNotNull throws if it has become
            // null since the check above.
            LaunchPartyInfo<Object, Object> info = holder.getLaunchPartyInfo();
            Intrinsics.checkNotNull(info);
            // PartyUiApi.mainPartyApi is nullable: without the main party module nothing opens.
            if (mainPartyApi != null) {
                mainPartyApi.launchCategoryParty(context, info);
            }
        }
    }
}
