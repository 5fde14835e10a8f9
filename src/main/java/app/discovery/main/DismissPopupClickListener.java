/*
 * Handles a tap on the activity entry of the add-menu popup. It opens the party home screen
 * through PartyApi with the anchor view's context, then dismisses the fragment's popup if one
 * exists.
 */
package app.discovery.main;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.core.locator.PluginManager;
import app.party.api.PartyApi;
import kotlin.jvm.internal.Intrinsics;

public final class DismissPopupClickListener implements View.OnClickListener {
    public final DiscoveryFragment fragment;
    public final View anchorView;

    public DismissPopupClickListener(View view, DiscoveryFragment discoveryFragment) {
        this.anchorView = view;
        this.fragment = discoveryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View anchorView = this.anchorView;
        DiscoveryFragment this$0 = this.fragment;
        int i = DiscoveryFragment.NO_FLAG;
        Intrinsics.checkNotNullParameter(anchorView, "$view");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PartyApi partyApi = PluginManager.safeGet(PartyApi.class);
        // The context comes from the anchor view that opened the popup; the clicked view passed to
        // onClick is not used.
        Context context = anchorView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        partyApi.openPartyHome(context);
        // The field is read on each click, and a null value means there is no popup to close.
        PopupWindow popupWindow = this$0.popupWindow;
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }
}
