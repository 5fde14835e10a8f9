/*
 * On a click of the volume panel's extra button, logs an analytics event and a debug line, flips
 * the selected state of the button image, and shows or hides the extra controls to match.
 */
package app.room.volume;

import android.view.View;

import com.ss.android.common.lib.AppLogNewUtils;

import app.im.event.IMLog;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraButtonClickListener implements View.OnClickListener {

    public final VolumePopupWindow owner;

    public ExtraButtonClickListener(VolumePopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        VolumePopupWindow popupWindow = this.owner;
        Intrinsics.checkNotNullParameter(popupWindow, "this$0");
        AppLogNewUtils.onEventV3("pi_volume_panel_extra_button_click", new JSONObject());
        IMLog.logDebug("IMMikeEventUtils", "volumePanelButtonClick");
        // toggle the button and show or hide the extra controls with it
        popupWindow.binding.imageView.setSelected(!popupWindow.binding.imageView.isSelected());
        // The state is read back after the flip, so visibility follows the new value: an
        // unselected button becomes selected and the controls are shown.
        popupWindow.setMoreButtonVisible(popupWindow.binding.imageView.isSelected());
        // Called last, after the visible state has changed.
        popupWindow.resetAutoDismiss();
    }
}
