/*
 * Handles the confirm button of the rostrum confirm dialog. It logs the confirm and reports
 * pi_platform_speak_confirm with pi_result 1. If the flow controller is still waiting on the
 * dialog, it asks for audio permission before going on.
 */
package app.pi.speak.dialog;

import android.view.View;

import com.ss.android.common.lib.AppLogNewUtils;

import app.im.event.IMLog;

import app.hybrid.monitor.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ConfirmRostrumClickListener implements View.OnClickListener {
    public final RequestRostrumFlowCtrl presenter;

    public ConfirmRostrumClickListener(RequestRostrumFlowCtrl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        RequestRostrumFlowCtrl this$0 = this.presenter;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter("fork", "tag");
        Intrinsics.checkNotNullParameter("Confirm up rostrum in confirm dialog", "log");
        IMLog.logInfo(Intrinsics.stringPlus("Rostrum - ", "fork"), "Confirm up rostrum in confirm dialog");
        JSONObject buildRequestJson = this$0.buildRequestJson();
        // Cancel reports the same event name; only pi_result tells them apart, with 1 for confirm
        // and 0 for cancel.
        CommonUtils.putJsonValueSilently(buildRequestJson, "pi_result", 1);
        AppLogNewUtils.onEventV3("pi_platform_speak_confirm", buildRequestJson);
        if (this$0.state == RequestRostrumFlowCtrl.State.WAITING_CONFIRM_DIALOG) {
            // The next step waits in OnPermissionGranted, which is built around the same
            // controller.
            this$0.checkDeviceAudioPermission(new OnPermissionGranted(this$0));
        }
    }
}
