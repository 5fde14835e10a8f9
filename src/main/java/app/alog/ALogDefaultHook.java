/*
 * ALogHook implementation with no members of its own, shared through INSTANCE.
 */
package app.alog;

import app.alog.api.ALogHook;

public final class ALogDefaultHook implements ALogHook {
    public static final ALogDefaultHook INSTANCE = new ALogDefaultHook();

}
