package app.fps.monitor;

import app.fps.FpsListener;

/**
 * Base of the fps monitors that the main-thread fps monitor feeds with frames.
 */
public abstract class BaseFpsMonitor extends FpsListener {
}
