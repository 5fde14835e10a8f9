package app.melveren;

import android.content.Context;

import com.bytedance.ttnet.TTNetInit;

import app.melveren.sync.AppDelayManager;
import app.net.intercept.delay.StartState;

import org.json.JSONObject;

/** Hands a fetched network config's request delays (tt_req_delay_config) to the request throttle. */
public final class RequestController {
    private RequestController() {
    }

    public static void applyConfig(JSONObject config) {
        Context context = TTNetInit.getMelveRenDepend().getContext();
        if (context == null) {
            return;
        }
        AppDelayManager manager = AppDelayManager.getInstance(context);
        if (manager.isMainProcess) {
            manager.parseConfig(config);
            manager.applyStartType(StartState.current);
        }
    }
}
