package app.env.probe;

import app.net.intercept.NetInterceptor;

/**
 * The request monitor installed as NetInterceptor.monitor: it signs requests through the probe
 * engine session it belongs to.
 */
public final class ProbeMonitor implements NetInterceptor.Monitor {
    public final Session owner;

    public ProbeMonitor(Session owner) {
        this.owner = owner;
    }

    /**
     * One engine session; handle identifies it in every ConfigStringResolver call.
     */
    public static final class Session {
        public final long handle;

        public Session(long handle) {
            this.handle = handle;
        }
    }
}
