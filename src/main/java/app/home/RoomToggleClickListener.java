package app.home;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.core.locator.PluginManager;
import app.identity.api.RoomApi;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

/**
 * Menu entry that shows the room dialog, then closes the fragment's popup.
 */
public final class RoomToggleClickListener implements View.OnClickListener {
    public final View view;
    public final HomeFragment owner;

    @Override
    public final void onClick(View view) {
        // The dialog gets its context from the anchor view captured at construction, not from the
        // clicked menu text.
        View view2 = this.view;
        HomeFragment homeFragment = this.owner;
        KProperty<Object>[] kPropertyArr = HomeFragment.$$delegatedProperties;
        Intrinsics.OooO0o0(view2, "$view");
        Intrinsics.OooO0o0(homeFragment, "this$0");
        Object safeGet = PluginManager.safeGet(RoomApi.class);
        Intrinsics.OooO0Oo(safeGet, "safeGet(RoomApi::class.java)");
        RoomApi roomApi = (RoomApi) safeGet;
        Context context = view2.getContext();
        Intrinsics.OooO0Oo(context, "view.context");
        roomApi.showRoomDialog(context, false);
        // If there is no popup, the dismiss is skipped.
        PopupWindow popupWindow = homeFragment.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public RoomToggleClickListener(View view2, HomeFragment homeFragment) {
        this.view = view2;
        this.owner = homeFragment;
    }
}
