/*
 * A pair of callbacks that decide, for each trackable, whether to start tracking it and whether to
 * release it.
 */
package activity.lifecycle.listener;

import activity.lifecycle.Trackable;

public interface LifecycleListener {

    boolean shouldTrack(Trackable trackable);

    boolean shouldRelease(Trackable trackable);
}
