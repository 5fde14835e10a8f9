/*
 * LogEvent subtype bundling start and end AuthState records with crash, pause and elapsed fields.
 */
package app.log.data;

public class SessionEvent extends LogEvent {
    public AuthState endEvent;
    public boolean isCrash;
    public AuthState startEvent;
    public boolean isPaused;
    public long elapsed;
}
