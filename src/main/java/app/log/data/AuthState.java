/*
 * Plain mutable holder with public fields and no behavior; SessionEvent holds two of these as its
 * start and end.
 */
package app.log.data;

public class AuthState {
    public long endTime;
    public long eventTime;
    public int priority;
    public boolean isSent;
    public long sequence;
    public String eventName;
    public long startTime;
    public boolean isDeleted;
    public boolean isValid;
    public String category;
}
