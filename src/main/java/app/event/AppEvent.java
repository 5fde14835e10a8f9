package app.event;

/**
 * The kind of app process an event is addressed to: the main process, the push process or the
 * smp (push service) process.
 */
public enum AppEvent {
    MAIN,
    PUSH,
    SMP
}
