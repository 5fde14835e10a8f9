/*
 * Handles the cancel button of the rostrum confirm dialog. It logs the cancel and reports a
 * pi_platform_speak_confirm event with pi_result 0. It reports a CANCEL result only while the flow
 * controller is still waiting on that dialog.
 */
package app.pi.speak.dialog;

import android.view.View;

import com.ss.android.common.lib.AppLogNewUtils;

import app.im.event.IMLog;

import app.hybrid.monitor.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CancelRostrumClickListener implements View.OnClickListener {
    public final RequestRostrumFlowCtrl presenter;

    public CancelRostrumClickListener(RequestRostrumFlowCtrl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        RequestRostrumFlowCtrl this$0 = this.presenter;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // These checks run on string literals, so they cannot fail; the log tag built next is
        // "Rostrum - fork".
        Intrinsics.checkNotNullParameter("fork", "tag");
        Intrinsics.checkNotNullParameter("Cancel up rostrum in confirm dialog", "log");
        IMLog.logInfo(Intrinsics.stringPlus("Rostrum - ", "fork"), "Cancel up rostrum in confirm dialog");
        JSONObject buildRequestJson = this$0.buildRequestJson();
        CommonUtils.putJsonValueSilently(buildRequestJson, "pi_result", 0);
        AppLogNewUtils.onEventV3("pi_platform_speak_confirm", buildRequestJson);
        // A click in any other state still logs and reports the event but changes nothing else.
        if (this$0.state == RequestRostrumFlowCtrl.State.WAITING_CONFIRM_DIALOG) {
            this$0.notifyResult(RostrumAction.CANCEL, null);
        }
    }
}
