/*
 * Mutable record of one alive interval, holding its start and end as both elapsed-real-time
 * readings and timestamps, plus a session string, a delay and device-state flags. Duration is
 * derived from the elapsed readings only.
 */
package app.alive;

public final class AliveData {

    public long startElapsedRealTime;
    public long startTs;

    public long endTs;
    public long endElapsedRealTime;
    public boolean isBackground;
    public String session;
    public long delay;
    public boolean isForeground;
    public boolean isScreenOn;
    public boolean isUsbCharging;

    /**
     * Uses only the elapsed-real-time fields, ignoring startTs and endTs. For example, a start of
     * 1000 and an end of 4500 give 3500, while an end left at its default 0 gives a negative
     * result.
     */
    public long getAliveDuration() {
        return endElapsedRealTime - startElapsedRealTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AliveData{");
        sb.append("startElapsedRealTime=").append(startElapsedRealTime);
        sb.append(", startTs=").append(startTs);
        sb.append(", endTs=").append(endTs);
        sb.append(", endElapsedRealTime=").append(endElapsedRealTime);
        sb.append(", isBackground=").append(isBackground);
        sb.append(", session='").append(session).append('\'');
        sb.append(", delay=").append(delay);
        sb.append(", isForeground=").append(isForeground);
        sb.append(", isScreenOn=").append(isScreenOn);
        sb.append(", isUsbCharging=").append(isUsbCharging).append('}');
        return sb.toString();
    }

}
