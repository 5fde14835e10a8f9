/*
 * Handles a tap on the home add button. The first tap inflates the menu, wires its two entries to
 * PopupDismissListener and RoomToggleClickListener, and stores the new popup on the owning
 * HomeFragment. Every tap then shows that stored popup as a drop-down. Both entry listeners read
 * the same fragment field and dismiss the popup after acting.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.home.binding.HomeMenuAddButtonBinding;
import app.hybrid.monitor.util.CommonUtils;
import app.im.avatar.PopupUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PopupToggleListener implements View.OnClickListener {
    public final HomeFragment owner;

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = owner;
        Intrinsics.checkNotNullParameter(homeFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        PopupWindow popupWindow = homeFragment.popupWindow;
        // The popup is built only once, so later taps reuse it and its entry listeners keep the
        // anchor view from the first tap.
        if (popupWindow == null) {
            LayoutInflater from = LayoutInflater.from(view.getContext());
            Intrinsics.checkNotNullExpressionValue(from, "from(context)");
            HomeMenuAddButtonBinding inflate = HomeMenuAddButtonBinding.inflate(from);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(view.layoutInflater)");
            inflate.activityText.setOnClickListener(new PopupDismissListener(view, homeFragment));
            inflate.groupText.setOnClickListener(new RoomToggleClickListener(view, homeFragment));
            // Wrap-content sizing lets the inflated layout decide the popup's width and height.
            popupWindow = new PopupWindow(inflate.rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            homeFragment.popupWindow = popupWindow;
            PopupUtils.makeFocusable(popupWindow);
        }
        // 16 dp is turned into pixels with the app context for the drop-down alignment. The
        // background is then dimmed to 0.2.
        PopupUtils.showDropDownAligned(popupWindow, view, CommonUtils.dpToPx(CommonUtils.getAppContext(), 16.0f));
        PopupUtils.dimBackground(popupWindow, 0.2f);
    }

    public PopupToggleListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }
}
