/*
 * Each callback is one direct call on the dispatcher. logEvent passes all seven arguments to
 * onSessionEvent in the same order, and logInfo passes its three to onUserChanged. Nothing is
 * stored, and the HeaderManager argument is not kept.
 */
package app.header;

import app.analytics2.EventDispatcher;
import sytetia.EventListener;

/**
 * Forwards install-library events and info unchanged to the shared app.analytics2.EventDispatcher instance.
 */
public class TrackerDelegate implements EventListener {
    public TrackerDelegate(HeaderManager defaultLoader) {
    }

    @Override
    public void logEvent(boolean success, String event, String category, String action, String labelName, String value, String extValue) {
        EventDispatcher.getInstance().onSessionEvent(success, event, category, action, labelName, value, extValue);
    }

    @Override
    public void logInfo(String property, String value, String extra) {
        EventDispatcher.getInstance().onUserChanged(property, value, extra);
    }
}
