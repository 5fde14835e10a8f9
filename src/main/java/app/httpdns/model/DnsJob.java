package app.httpdns.model;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One caller waiting for the addresses of a host. Jobs travel in message bundles, so they are
 * Serializable, and they sit in sorted sets, where each job stays distinct by its creation order.
 */
public class DnsJob implements Serializable, Comparable<DnsJob> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public final String host;
    /** Whether an expired local DNS entry still counts as an answer for this job. */
    public final boolean localDnsExpired;
    public final transient HttpDnsListener mHttpDnsCallback;
    public final long sequence = SEQUENCE.incrementAndGet();

    public DnsJob(String host, boolean localDnsExpired, HttpDnsListener callback) {
        this.host = host;
        this.localDnsExpired = localDnsExpired;
        this.mHttpDnsCallback = callback;
    }

    public String getHost() {
        return host;
    }

    public boolean isLocalDnsExpired() {
        return localDnsExpired;
    }

    @Override
    public int compareTo(DnsJob other) {
        return Long.compare(sequence, other.sequence);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DnsJob && ((DnsJob) o).sequence == sequence;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(sequence);
    }
}
