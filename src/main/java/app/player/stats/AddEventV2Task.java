/*
 * Runnable that passes its connected flag and JSON payload to EventDispatcher.instance.addEventV2
 * under the fixed name "videoplayer_oneevent" when run.
 */
package app.player.stats;

import org.json.JSONObject;

public final class AddEventV2Task implements Runnable {
    public final boolean connected;
    public final JSONObject payload;

    public AddEventV2Task(boolean connected, JSONObject payload) {
        this.connected = connected;
        this.payload = payload;
    }

    @Override
    public final void run() {
        EventDispatcher.instance.addEventV2(connected, payload, "videoplayer_oneevent");
    }
}
