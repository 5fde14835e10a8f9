/*
 * Records a websocket connection failure as a one-field analytics event and a debug log, then ends
 * the connect-duration timer and starts the disconnect-duration timer.
 */
package app.room.ws.log;

import com.ss.android.common.lib.AppLogNewUtils;

import app.im.event.IMLog;

import org.json.JSONObject;

public final class ConnectLogTask implements Runnable {
    /**
     * A single shared instance; run reads no fields.
     */
    public static final ConnectLogTask INSTANCE = new ConnectLogTask();

    @Override
    public final void run() {
        // JSONObject.put declares the checked JSONException, which is why the body sits in a try.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ws_connect_fail", 1);
            AppLogNewUtils.onEventV3("pi_dev_room_ws", jsonObject);
            IMLog.logDebug("IMEventUtils", "enterRoomCount");
            DurationEvents.trackEnd("ws_connect_duration");
            DurationEvents.trackStart("ws_disconnect_duration");
        } catch (Exception e) {
            // passes the exception on unchanged, checked ones included
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
