/*
 * Reports a pi_platform_speak_show analytics event each time the rostrum dialog is shown. The
 * payload is the flow controller's request JSON.
 */
package app.pi.speak.dialog;

import android.content.DialogInterface;

import com.ss.android.common.lib.AppLogNewUtils;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final RequestRostrumFlowCtrl presenter;

    public DialogShowListener(RequestRostrumFlowCtrl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        RequestRostrumFlowCtrl this$0 = this.presenter;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Unlike the click handlers, this adds no pi_result to the payload.
        JSONObject buildRequestJson = this$0.buildRequestJson();
        AppLogNewUtils.onEventV3("pi_platform_speak_show", buildRequestJson);
    }
}
