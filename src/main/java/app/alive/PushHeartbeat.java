package app.alive;

import app.push.placeholder.PushPlaceholder;

/**
 * The process's heartbeat: its handler takes the beat messages; started keeps the first beat from
 * being sent twice.
 */
public class PushHeartbeat {

    public final AliveHandler handler;
    public final PushPlaceholder eventCache;
    public boolean started;

    public PushHeartbeat(AliveHandler handler, PushPlaceholder eventCache) {
        this.handler = handler;
        this.eventCache = eventCache;
    }
}
