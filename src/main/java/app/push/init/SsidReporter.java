/*
 * Holds the auto-init and auto-start flags that PushInitializer reads from the config factory, and
 * a device-id listener whose three callbacks each send the current SSIDs to the shared PushEngine.
 * Reports are sent only while auto-start is on.
 */
package app.push.init;

import com.ss.android.common.applog.AppLog;

import app.device.id.DeviceFacade;
import app.push.ConfigHolder;
import app.push.PushEngine;

import java.util.HashMap;

public class SsidReporter {

    public static boolean autoInitEnabled = false;
    public static boolean autoStartEnabled = false;

    public static void reportSsids() {
        // Does nothing unless auto-start is on; the map is filled by AppLog.getSSIDs and then
        // passed on with false.
        if (autoStartEnabled) {
            HashMap<String, String> map = new HashMap<>();
            AppLog.getSSIDs(map);
            ((PushEngine) ConfigHolder.analytics).reportSsids(map, false);
        }
    }

    /**
     * Ignores every callback argument; any id, registration or session change just triggers a
     * fresh report.
     */
    public static DeviceFacade.Listener ssidCallback = new DeviceFacade.Listener() {
        @Override
        public void onIdsReady(String utdid, String did) {
            reportSsids();
        }

        @Override
        public void onRegisterStatus(boolean wasRegistered, boolean isRegistered) {
            reportSsids();
        }

        @Override
        public void onSessionStatus(boolean isSessionChanged) {
            reportSsids();
        }

    };

}
