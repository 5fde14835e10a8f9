/*
 * When clicked, hides the owning VolumePopupWindow through its animated hide; the clicked view is
 * not used.
 */
package app.room.volume;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CloseClickListener implements View.OnClickListener {

    public final VolumePopupWindow owner;

    public CloseClickListener(VolumePopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        VolumePopupWindow popupWindow = this.owner;
        Intrinsics.checkNotNullParameter(popupWindow, "this$0");
        popupWindow.hideWithAnimation();
    }
}
