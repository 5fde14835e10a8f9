/*
 * Click handler for the add button that shows the fragment's menu popup next to the clicked view.
 * The first click inflates HomeMenuAddButtonBinding, wires its activity and group entries to
 * DismissPopupClickListener and ApplyRoomSettingClickListener, and stores the window in the
 * fragment's popupWindow field. Later clicks reuse that window, and the entry listeners read the
 * same field to dismiss it.
 */
package app.discovery.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.home.binding.HomeMenuAddButtonBinding;
import app.hybrid.monitor.util.CommonUtils;
import app.im.avatar.PopupUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ShowPopupClickListener implements View.OnClickListener {
    public final DiscoveryFragment fragment;

    public ShowPopupClickListener(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DiscoveryFragment this$0 = this.fragment;
        int i = DiscoveryFragment.NO_FLAG;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        // The popup is built once and cached on the fragment, so the entry listeners keep the
        // anchor view captured on the first click.
        PopupWindow popupWindow = this$0.popupWindow;
        if (popupWindow == null) {
            LayoutInflater from = LayoutInflater.from(view.getContext());
            Intrinsics.checkNotNullExpressionValue(from, "from(context)");
            HomeMenuAddButtonBinding inflate = HomeMenuAddButtonBinding.inflate(from);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(view.layoutInflater)");
            inflate.activityText.setOnClickListener(new DismissPopupClickListener(view, this$0));
            inflate.groupText.setOnClickListener(new ApplyRoomSettingClickListener(view, this$0));
            // The window sizes itself to the inflated layout.
            PopupWindow window = new PopupWindow(inflate.rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this$0.popupWindow = window;
            // makeFocusable is applied only once, at creation, before the window is first shown.
            PopupUtils.makeFocusable(window);
            popupWindow = window;
        }
        // Every click shows the popup against the clicked view with a value of 16 dp converted to
        // pixels through the application context, then passes 0.2 to dimBackground.
        PopupUtils.showDropDownAligned(popupWindow, view, CommonUtils.dpToPx(CommonUtils.getAppContext(), 16f));
        PopupUtils.dimBackground(popupWindow, 0.2f);
    }
}
