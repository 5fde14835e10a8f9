/*
 * Handles a tap on the activity entry of the home add-menu popup. It opens the party home through
 * the PartyApi plugin with the anchor view's context, then dismisses the popup stored on the
 * owning HomeFragment. PopupToggleListener creates it with the anchor view and that fragment.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.party.api.PartyApi;
import app.core.locator.PluginManager;

import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements View.OnClickListener {
    public final View view;
    public final HomeFragment owner;

    @Override
    public final void onClick(View view) {
        // The stored anchor view supplies the context, not the view passed to onClick.
        View anchorView = this.view;
        HomeFragment homeFragment = this.owner;
        Intrinsics.checkNotNullParameter(anchorView, "$view");
        Intrinsics.checkNotNullParameter(homeFragment, "this$0");
        PartyApi partyApi = PluginManager.safeGet(PartyApi.class);
        Context context = anchorView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        partyApi.openPartyHome(context);
        // The fragment field can still be null, and dismissal is then skipped.
        PopupWindow popupWindow = homeFragment.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public PopupDismissListener(View view, HomeFragment homeFragment) {
        this.view = view;
        this.owner = homeFragment;
    }
}
