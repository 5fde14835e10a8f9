package im.session.base;

import java.util.ArrayList;
import java.util.List;

/**
 * How the request managers treat a failing ws channel. With wsFailThreshold at 0 (the default)
 * the ws fallback is off: a request whose ws attempts are used up goes to http, and ws is never
 * discarded.
 */
public class RequestConfig {
    /**
     * After this many requests have run out of ws attempts (within wsFailCheckSeconds of the
     * first), ws is treated as failed and requests go by http; 0 turns this off.
     */
    public int wsFailThreshold;
    /**
     * Window, in seconds, in which ws failures are counted together; 0 or less: no window.
     */
    public long wsFailCheckSeconds;
    /**
     * How long, in seconds, ws is bypassed once it is treated as failed; 0 or less: until a ws
     * response arrives.
     */
    public long wsDiscardSeconds;

    /**
     * The IMCMD values the core parallel request manager sends; while it is empty, no core
     * parallel manager is set up.
     */
    public List<Integer> parallelCores = new ArrayList<>();

    @Override
    public String toString() {
        return "RequestConfig{wsFailThreshold=" + wsFailThreshold + ", wsFailCheckSeconds=" + wsFailCheckSeconds
                + ", wsDiscardSeconds=" + wsDiscardSeconds + ", parallelCores=" + parallelCores + '}';
    }
}
