/*
 * Handles a tap on the group entry of the add-menu popup. It opens the room dialog through
 * RoomApi, using the context of the anchor view the popup was shown for, and then closes the
 * fragment's popup if one exists.
 */
package app.discovery.main;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.core.locator.PluginManager;
import app.identity.api.RoomApi;
import kotlin.jvm.internal.Intrinsics;

public final class ApplyRoomSettingClickListener implements View.OnClickListener {
    public final DiscoveryFragment fragment;
    public final View anchorView;

    public ApplyRoomSettingClickListener(View view, DiscoveryFragment discoveryFragment) {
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
        // PluginManager.safeGet looks up the RoomApi implementation, and the check right after it
        // throws on null before any dialog work starts.
        Object api = PluginManager.safeGet(RoomApi.class);
        Intrinsics.checkNotNullExpressionValue(api, "safeGet(RoomApi::class.java)");
        RoomApi roomApi = (RoomApi) api;
        Context context = anchorView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        roomApi.showRoomDialog(context, false);
        // Dismissal happens only after the dialog is requested, and it is skipped when the
        // fragment holds no popup.
        PopupWindow popupWindow = this$0.popupWindow;
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }
}
