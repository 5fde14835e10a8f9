/*
 * Single-method callback that receives one MonitorEvent at a time.
 */
package j.g.monitor;

import app.core.monitor.event.MonitorEvent;

public interface MonitorListener {
    void onEvent(MonitorEvent event);
}
