package app.alog.api;

/**
 * A hook handed to the log setup; it declares no members, so an implementer (ALogDefaultHook)
 * only marks the default behaviour.
 */
public interface ALogHook {
}
