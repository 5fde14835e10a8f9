package net.jalvovia.client;

/**
 * A call that keeps per-request details (timings, addresses, JSON report) for the monitors to
 * collect once it has run.
 */
public interface CollectorRegistry {

    /**
     * The request details of the call; the client layer decides their type.
     */
    Object getRequestInfo();
}
