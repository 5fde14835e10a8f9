/*
 * Creates a single PushEngine when the class loads and exposes it, typed as a PushReceiver,
 * through a static field.
 */
package app.push;

import app.push.bridge.PushReceiver;

public class ConfigHolder {
    public static final PushReceiver analytics;

    static {
        analytics = new PushEngine();
    }
}
