/*
 * OkHttp Dns that resolves hostnames through the HttpDnsManager singleton, choosing between HTTP
 * DNS, local DNS and hardcoded results, and falls back to Dns.SYSTEM when none yields an address.
 * The manager is consulted only when it is loaded and enabled and the host is a valid name rather
 * than an IP literal. When HTTP DNS is preferred, lookup waits up to httpDnsPreferTimeMs for a
 * pending or newly submitted HTTP DNS request before settling for local DNS. Otherwise it waits up
 * to localDnsTimeout seconds for local DNS before calling awaitResult. The IPs and source are also
 * copied into RequestMetrics records kept per host in hostCache.
 */
package app.net.okhttp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.httpdns.model.DnsCacheEntry;
import app.httpdns.model.DnsResult;
import app.httpdns.model.HttpDnsManager;
import app.httpdns.util.HostCheck;
import app.httpdns.util.IpAddressUtils;

import okhttp3.Dns;

/**
 * HTTPDNS DNS changer for OkHttp.
 *
 */

public class HybridDns implements Dns {

    /**
     * Per-host RequestMetrics lists; lookup only reads this map and fills matching records, never
     * adding or removing entries.
     */
    public ConcurrentMap<String, CopyOnWriteArrayList<RequestMetrics>> hostCache;
    public static volatile HybridDns instance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field makes
     * other threads see a fully constructed object.
     */
    public static HybridDns getInstance() {
        if (null == instance) {
            synchronized (HybridDns.class) {
                if (null == instance) {
                    instance = new HybridDns();
                }
            }
        }
        return instance;
    }

    public HybridDns() {
        this.hostCache = new ConcurrentHashMap<>();
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        DnsResult dnsResult = null;
        HttpDnsManager httpDnsManager = HttpDnsManager.getInstance();
        // IP literals, invalid hosts and an unloaded or disabled manager skip every branch,
        // leaving dnsResult null so Dns.SYSTEM resolves the host.
        if (httpDnsManager.dnsLoaded && httpDnsManager.httpDnsEnabled.get() && HostCheck.isValidHost(host) && !IpAddressUtils.isIpv4(host) && !IpAddressUtils.isIpv6(host)) {
            // The manager's own httpDnsDomain always takes the local-DNS branch below, and this
            // flag is passed to awaitResult there.
            boolean userDefinedDomain = host.equals(httpDnsManager.httpDnsDomain);
            if (httpDnsManager.preferHttpDns.get() && !userDefinedDomain) {
                // A cached HTTP DNS result is used at once; the network paths below run only on a
                // miss.
                dnsResult = httpDnsManager.getCachedResult(host, false);
                if (dnsResult == null) {
                    // One-element holder for the expired flag, set below and later passed to every
                    // getLocalDnsResult call on this path.
                    ArrayList<Boolean> localDnsExpired = new ArrayList<>();
                    localDnsExpired.add(0, false);
                    DnsCacheEntry entry = httpDnsManager.cache.getEntry(host);
                    // The local entry counts as expired when missing or when it ends within
                    // httpDnsPreferTimeMs from now: timestamp 10000, ttl 60 and a prefer time of
                    // 500 give expiry at 70000, so it counts as expired once the clock reaches
                    // 69500.
                    if (null == entry || entry.timestamp + entry.ttl * 1000L <= System.currentTimeMillis() + httpDnsManager.httpDnsPreferTimeMs.get()) {
                        // Asynchronous request Local DNS.
                        localDnsExpired.set(0, true);
                        // A background local resolve starts only when cache.entries has no key for
                        // the host.
                        if (!httpDnsManager.cache.entries.containsKey(host)) {
                            httpDnsManager.resolveLocalDns(host);
                        }
                    }

                    Future<Void> httpFuture;
                    // Reuses a pending HTTP DNS request; the check is repeated inside the
                    // synchronized block so two threads that miss together do not both submit one.
                    if (httpDnsManager.cache.pendingRequests.containsKey(host)) {
                        httpFuture = httpDnsManager.cache.getPendingRequest(host);
                    } else {
                        // Submit an HTTP DNS request unless one is already pending.
                        synchronized (httpDnsManager) {
                            if (httpDnsManager.cache.pendingRequests.containsKey(host)) {
                                httpFuture = httpDnsManager.cache.getPendingRequest(host);
                            } else {
                                ArrayList<String> lookupHosts = new ArrayList<>();
                                lookupHosts.add(host);
                                httpFuture = httpDnsManager.submitResolve(lookupHosts, DnsCacheEntry.CacheEvent.CACHE_UNSET, true);
                            }
                        }
                    }

                    boolean isExpired = localDnsExpired.get(0);
                    try {
                        // With no HTTP DNS future to wait on, the local DNS result is used
                        // directly.
                        if (httpFuture == null) {
                            dnsResult = httpDnsManager.getLocalDnsResult(host, isExpired);
                        } else {
                            if (httpFuture.isDone()) {
                                dnsResult = httpDnsManager.getCachedResult(host, true);
                                if (dnsResult == null) {
                                    dnsResult = httpDnsManager.getLocalDnsResult(host, isExpired);
                                }
                            } else {
                                // Blocks at most httpDnsPreferTimeMs; a timeout, interruption or
                                // failed request is caught below and falls back to the local DNS
                                // result.
                                httpFuture.get(HttpDnsManager.getInstance().httpDnsPreferTimeMs.get(), TimeUnit.MILLISECONDS);
                                dnsResult = httpDnsManager.getCachedResult(host, true);
                                if (dnsResult == null) {
                                    dnsResult = httpDnsManager.getLocalDnsResult(host, isExpired);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the wait cleared, so code further up
                        // can still see the interruption.
                        Thread.currentThread().interrupt();
                        dnsResult = httpDnsManager.getLocalDnsResult(host, isExpired);
                    } catch (ExecutionException e2) {
                        dnsResult = httpDnsManager.getLocalDnsResult(host, isExpired);
                    } catch (TimeoutException e3) {
                        dnsResult = httpDnsManager.getLocalDnsResult(host, isExpired);
                    }
                    // The hardcoded result is the last resort here before Dns.SYSTEM.
                    if (dnsResult == null) {
                        dnsResult = httpDnsManager.getHardcodeResult(host);
                    }
                }
            } else {
                // Without HTTP DNS preference, a current local DNS result is returned as is;
                // otherwise a local resolve is waited on.
                dnsResult = httpDnsManager.getLocalDnsResult(host, false);
                if (dnsResult == null) {
                    Future<Void> localFuture;
                    // When cache.entries already holds the host, its pending resolve future is
                    // reused rather than starting another resolve.
                    if (httpDnsManager.cache.entries.containsKey(host)) {
                        localFuture = httpDnsManager.cache.getPendingReslove(host);
                    } else {
                        localFuture = httpDnsManager.resolveLocalDns(host);
                    }
                    // With no future to wait on, awaitResult supplies the result, then the
                    // hardcoded one.
                    if (localFuture == null) {
                        dnsResult = httpDnsManager.awaitResult(host, userDefinedDomain);
                        if (dnsResult == null) {
                            dnsResult = httpDnsManager.getHardcodeResult(host);
                        }
                    } else {
                        if (localFuture.isDone()) {
                            dnsResult = httpDnsManager.getLocalDnsResult(host, true);
                            if (dnsResult == null) {
                                dnsResult = httpDnsManager.awaitResult(host, userDefinedDomain);
                            }
                        } else {
                            try {
                                // localDnsTimeout is treated as seconds: a value of 5 waits up to
                                // 5000 ms.
                                localFuture.get(httpDnsManager.localDnsTimeout.get() * 1000L, TimeUnit.MILLISECONDS);
                                dnsResult = httpDnsManager.getLocalDnsResult(host, true);
                                if (dnsResult == null) {
                                    dnsResult = httpDnsManager.awaitResult(host, userDefinedDomain);
                                }
                            } catch (Exception e) {
                                // Any failure, including a timeout, falls back to awaitResult; an
                                // interruption also restores the thread's interrupt flag.
                                if (e instanceof InterruptedException) {
                                    Thread.currentThread().interrupt();
                                }
                                dnsResult = httpDnsManager.awaitResult(host, userDefinedDomain);
                            }
                        }
                    }
                    if (dnsResult == null) {
                        dnsResult = httpDnsManager.getHardcodeResult(host);
                    }
                }
            }
        }
        // A result whose IPv4 and IPv6 lists are both empty counts as no result and falls back to
        // Dns.SYSTEM.
        if (null != dnsResult && (!dnsResult.ipv4List.isEmpty() || !dnsResult.ipv6List.isEmpty())) {

            List<InetAddress> inetAddressList = new ArrayList<>();
            // IPv6 addresses precede IPv4 ones, both in the returned list and in each filled
            // metrics record.
            for (String ip : dnsResult.ipv6List) {
                inetAddressList.add(InetAddress.getByName(ip));
            }
            for (String ip : dnsResult.ipv4List) {
                inetAddressList.add(InetAddress.getByName(ip));
            }

            if (hostCache.containsKey(host)) {
                List<RequestMetrics> metricsList = hostCache.get(host);
                for (RequestMetrics metricsGroup : metricsList) {
                    // Fill only metrics that have not been filled yet
                    if (metricsGroup.resolvedIps.isEmpty() && metricsGroup.lookupSource == DnsResult.LookupSource.UNKNOWN) {
                        metricsGroup.lookupSource = dnsResult.source;
                        metricsGroup.resolvedIps.addAll(dnsResult.ipv6List);
                        metricsGroup.resolvedIps.addAll(dnsResult.ipv4List);
                    }
                }
            }
            return inetAddressList;

        } else {
            return Dns.SYSTEM.lookup(host);
        }
    }
}
