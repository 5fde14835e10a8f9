/*
 * Immutable marker that carries one enabled flag fixed at construction.
 */
package app.push;

import app.push.util.Marker;

public final class EnabledFlag implements Marker {
    public final boolean enabled;

    public EnabledFlag(boolean enabled, String tag) {
        this.enabled = enabled;
    }
}
