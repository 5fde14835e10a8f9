package app.tracker;

import java.util.List;
import java.util.UUID;

import app.event.BaseEvent;
import app.event.LaunchEvent;
import app.event.PageEvent;
import app.event.TerminateEvent;
import org.json.JSONObject;
import sdk.tracker.applog.engine.EventDispatcher;

/**
 * The tracker's session state. EventDispatcher walks its events in time order through this
 * object: a session starts with a launch record when the app comes to the front, and ends with a
 * terminate record carrying the active time when the next session starts.
 */
public class EventSession {
    /**
     * The tracker's version, reported as the SDK version.
     */
    public static final int version = 5060000;

    /**
     * The user unique id of the events from now on; null when no user is logged in.
     */
    public static volatile String userUniqueId;

    /**
     * The shared tick that MSG_PROCESS_SESSION feeds through the session rules; it is never
     * stored or sent.
     */
    public static volatile EventTick tick;

    public final EventDispatcher dispatcher;

    /**
     * The current session id; null before the first session.
     */
    public volatile String sessionLabel;

    /**
     * Start time of the current session; -1 before the first one.
     */
    public long sessionStartTime = -1L;

    /**
     * Whether the app was in the front when the current session started or last resumed.
     */
    public boolean foreground;

    /**
     * Time of the last page pause; 0 while a page is shown.
     */
    public long lastPauseTime;

    /**
     * Last active time of the current session and the active time summed so far.
     */
    public long lastActiveTime;
    public long activeDuration;

    /**
     * The last closed activity page and fragment page (names holding ":").
     */
    public PageEvent lastPage;
    public PageEvent lastFragment;

    public EventSession(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * True for a page resume record.
     */
    public static boolean isResume(BaseEvent event) {
        return event instanceof PageEvent && ((PageEvent) event).isResume();
    }

    /**
     * Ends the current session, if any, with a terminate record into out, then starts a new one at
     * the event's time. A session started by a resume also gets a launch record in out; the launch
     * record is returned either way.
     */
    public synchronized LaunchEvent startSession(BaseEvent event, List<BaseEvent> out, boolean resume) {
        if (sessionStartTime != -1L && sessionLabel != null) {
            TerminateEvent terminate = new TerminateEvent();
            long stop = lastActiveTime > 0L ? lastActiveTime : sessionStartTime;
            terminate.setTime(stop);
            terminate.stopTime = stop;
            terminate.duration = activeDuration;
            terminate.sessionLabel = sessionLabel;
            out.add(terminate);
        }
        sessionLabel = UUID.randomUUID().toString();
        sessionStartTime = event.time;
        lastActiveTime = event.time;
        activeDuration = 0L;
        lastPauseTime = 0L;
        foreground = resume;
        LaunchEvent launch = new LaunchEvent();
        launch.setTime(event.time);
        launch.sessionLabel = sessionLabel;
        launch.launchLabel = sessionLabel;
        if (resume) {
            out.add(launch);
        }
        return launch;
    }

    /**
     * Records activity up to time, adding duration to the session's active time.
     */
    public synchronized void updateActiveTime(long time, long duration) {
        if (time > lastActiveTime) {
            lastActiveTime = time;
        }
        activeDuration += Math.max(0L, duration);
    }

    /**
     * Marks the event with the current session. A page record also updates the foreground state
     * and, when it closes a page, adds the page's time to the session.
     */
    public synchronized void attachSession(BaseEvent event) {
        if (event.sessionLabel == null) {
            event.sessionLabel = sessionLabel;
        }
        if (event instanceof PageEvent) {
            PageEvent page = (PageEvent) event;
            if (page.isResume()) {
                foreground = true;
            } else {
                foreground = false;
                updateActiveTime(page.time, page.durationMs);
            }
        } else if (!(event instanceof EventTick)) {
            updateActiveTime(event.time, 0L);
        }
    }

    /**
     * A marker event that lets the session rules run without a real event.
     */
    public static class EventTick extends BaseEvent {
        public final String name;

        public EventTick(String name) {
            this.name = name;
        }

        @Override
        public String getType() {
            return "tick";
        }

        @Override
        protected void writeFields(JSONObject json) {
        }

        @Override
        protected void readFields(JSONObject json) {
        }
    }
}
