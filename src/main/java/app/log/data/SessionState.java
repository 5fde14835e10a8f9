/*
 * Plain mutable holder for one session's identifiers, timing and status; with no methods, every
 * field keeps its Java default until set.
 */
package app.log.data;

public class SessionState {
    public long duration;
    public String userId;
    public String sessionId;
    public String deviceId;
    public long startTime;
    public boolean isActive;
    public int count;
    public int type;
    public long eventId;
    public boolean isForeground;
    public long timestamp;
    public int state;
    public long lastTime;
    public String name;
    public long endTime;
}
