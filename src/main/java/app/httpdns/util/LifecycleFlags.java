package app.httpdns.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide flag that starts false and is read and written atomically.
 */
public class LifecycleFlags {
    public static AtomicBoolean flag = new AtomicBoolean(false);

    /** Whether a global IPv6 route was found; the same flag object as {@link #flag}. */
    public static AtomicBoolean ipv6Available = flag;
}
