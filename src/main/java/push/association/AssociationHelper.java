package push.association;

import android.content.Context;

import com.bytedance.android.service.manager.PushServiceManager;
import com.bytedance.android.service.manager.alliance.IsSupportWakeUp;

import app.device.rom2.BdPushLog;

/**
 * Association of the app with its partner apps, which the alliance service carries out.
 */
public class AssociationHelper {

    /**
     * Asks the alliance service whether partner apps may be woken on this device and logs the
     * answer; the wake-ups themselves come from the alliance service once it has started.
     */
    public static void associate(Context context) {
        IsSupportWakeUp support = PushServiceManager.get().getIAllianceService().isSupportWakeUp(context);
        BdPushLog.logInfo("Association", "partner wake-up supported: " + support.isSupport
                + (support.isSupport ? "" : ", " + support.reason));
    }
}
