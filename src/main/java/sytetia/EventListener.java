package sytetia;

/**
 * Receives the install library's own events (session events and user changes) so the host can
 * pass them on to its tracker.
 */
public interface EventListener {

    void logEvent(boolean success, String event, String category, String action, String labelName,
                  String value, String extValue);

    void logInfo(String property, String value, String extra);
}
