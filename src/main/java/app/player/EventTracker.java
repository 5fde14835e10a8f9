package app.player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide record of the players' cache events (play, pause, seek ... of a file key): the
 * last MAX_EVENTS events in order. state 0 accepts events; a nonzero state (closed) drops them.
 */
public final class EventTracker {
    public static final int MAX_EVENTS = 200;

    public static final class Holder {
        public static final EventTracker INSTANCE = new EventTracker();
    }

    /** One cache event of a player. */
    public static final class Event {
        public final int type;
        public final String fileKey;
        public final String videoId;
        public final long position;
        public final long time;

        Event(int type, String fileKey, String videoId, long position, long time) {
            this.type = type;
            this.fileKey = fileKey;
            this.videoId = videoId;
            this.position = position;
            this.time = time;
        }
    }

    public final ReentrantLock lock = new ReentrantLock();
    public volatile int state;
    private final List<Event> events = new ArrayList<>();

    private EventTracker() {
    }

    public void postEvent(int type, String fileKey, String videoId, long position) {
        if (state != 0) {
            return;
        }
        synchronized (events) {
            events.add(new Event(type, fileKey, videoId, position, System.currentTimeMillis()));
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Stops accepting events. */
    public void close() {
        state = 1;
    }
}
