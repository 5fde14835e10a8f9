/*
 * Handles a tap on the group entry of the home add-menu popup. It opens the room dialog through
 * the RoomApi plugin, passing the anchor view's context and false, then dismisses the popup stored
 * on the owning HomeFragment.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.core.locator.PluginManager;
import app.identity.api.RoomApi;

import kotlin.jvm.internal.Intrinsics;

public final class RoomToggleClickListener implements View.OnClickListener {
    public final View view;
    public final HomeFragment owner;

    @Override
    public final void onClick(View view) {
        View anchorView = this.view;
        HomeFragment homeFragment = this.owner;
        Intrinsics.checkNotNullParameter(anchorView, "$view");
        Intrinsics.checkNotNullParameter(homeFragment, "this$0");
        // The plugin result is checked for null before the cast, so a missing RoomApi fails here,
        // before any dialog is shown.
        Object safeGet = PluginManager.safeGet(RoomApi.class);
        Intrinsics.checkNotNullExpressionValue(safeGet, "safeGet(RoomApi::class.java)");
        RoomApi roomApi = (RoomApi) safeGet;
        Context context = anchorView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        roomApi.showRoomDialog(context, false);
        PopupWindow popupWindow = homeFragment.popupWindow;
        // Null only if the fragment has no popup stored, in which case nothing is dismissed.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public RoomToggleClickListener(View view, HomeFragment homeFragment) {
        this.view = view;
        this.owner = homeFragment;
    }
}
