/*
 * Listens to route changes and appends a record of each one to its own list, noting the time of
 * the latest change.
 */
package app.player.stats;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.CommonUtils;

public class HeadsetStateListener implements AudioRouteManager.RouteListener {
    public final AudioRouteManager router;
    public final ArrayList<String> records;
    public volatile long lastChangeTime;

    public HeadsetStateListener(AudioRouteManager router) {
        this.router = router;
        this.records = new ArrayList<>();
    }

    @Override // app.player.stats.AudioRouteManager$RouteListener
    public void onRouteChanged(boolean connected, boolean bluetooth) {
        // Volatile, so a thread other than the caller sees the latest change time.
        this.lastChangeTime = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("t", System.currentTimeMillis());
        // Both flags are stored as integers 1 or 0 under keys "bt" and "con", with time "t", and
        // passed to CommonUtils.addJsonToList.
        map.put("bt", bluetooth ? 1 : 0);
        map.put("con", connected ? 1 : 0);
        CommonUtils.addJsonToList(map, this.records);
    }
}
