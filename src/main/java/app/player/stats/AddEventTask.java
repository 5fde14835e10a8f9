/*
 * Runnable that hands its connected flag and JSON payload to EventDispatcher.instance.addEvent
 * when run, holding both until then.
 */
package app.player.stats;

import org.json.JSONObject;

public final class AddEventTask implements Runnable {
    public final boolean connected;
    public final JSONObject payload;

    public AddEventTask(boolean connected, JSONObject payload) {
        this.connected = connected;
        this.payload = payload;
    }

    @Override
    public final void run() {
        EventDispatcher.instance.addEvent(connected, payload);
    }
}
