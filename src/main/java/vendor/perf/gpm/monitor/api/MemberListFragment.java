package vendor.perf.gpm.monitor.api;

/**
 * Sends one report of the game performance monitor (GPM): the event name and its parameters as
 * JSON text.
 */
public interface MemberListFragment {
    void upload(String eventName, String paramsJson);
}
