/*
 * Keeps the per-host DNS state: an LRU memory cache of entries, a second map of entries, futures
 * for in-flight requests and resolves, listener sets per host, two counters and the last network
 * type seen. Listener changes are synchronized on the store, while cache reads and removals lock
 * the object returned by snapshot() and then the cache itself. On a network change every cached
 * entry is marked stale or expired, depending on HttpDnsManager's preferHttpDns flag. The cache is
 * then trimmed, the entry map is invalidated and cleared, and preloading restarts unless the new
 * network is NONE.
 */
package app.httpdns.model;

import android.content.Context;
import android.os.Handler;

import app.download.PrivateApiManager;
import app.net.boe.LruMemoryCache;
import net.NetworkStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsCacheStore {

    public LruMemoryCache<String, DnsCacheEntry> memoryCache = new LruMemoryCache<String, DnsCacheEntry>(100);

    public ConcurrentMap<String, DnsCacheEntry> entries = new ConcurrentHashMap<>();

    public ConcurrentMap<String, Future<Void>> pendingRequests = new ConcurrentHashMap<>();

    public ConcurrentMap<String, Future<Void>> pendingResolves = new ConcurrentHashMap<>();

    /**
     * Sets are ConcurrentSkipListSet without a comparator, so DnsJob instances must be Comparable,
     * and a job that compares equal to one already present is not added twice.
     */
    public ConcurrentMap<String, ConcurrentSkipListSet<DnsJob>> listenersByHost = new ConcurrentHashMap<>();

    public ConcurrentMap<String, ConcurrentSkipListSet<DnsJob>> backupListenersByHost = new ConcurrentHashMap<>();

    public ConcurrentSkipListSet<String> staleHosts = new ConcurrentSkipListSet<>();

    public AtomicInteger activeRequests = new AtomicInteger(0);

    public AtomicInteger requestCount = new AtomicInteger(0);

    /**
     * Starts as NONE, so the first onNetworkChanged call that sees any other type clears the
     * caches.
     */
    public NetworkStatus.NetworkType networkType = NetworkStatus.NetworkType.NONE;

    public final Handler handler;

    public DnsCacheStore(Handler handler) {
        this.handler = handler;
    }

    /**
     * Synchronized so that the check-then-put here cannot interleave with removeListener dropping
     * an emptied set for the same host.
     */
    public synchronized void addListener(String host, DnsJob listener) {
        if (listenersByHost.containsKey(host)) {
            listenersByHost.get(host).add(listener);
            return;
        }
        ConcurrentSkipListSet set = new ConcurrentSkipListSet();
        set.add(listener);
        listenersByHost.put(host, set);
    }

    public DnsCacheEntry getCacheEntry(String host) {
        synchronized (memoryCache.snapshot()) {
            return memoryCache.get(host);
        }
    }

    /**
     * Returns null when the host has no pending request; a null host throws NullPointerException,
     * because ConcurrentHashMap rejects null keys.
     */
    public Future<Void> getPendingRequest(String host) {
        if (pendingRequests.containsKey(host)) {
            return pendingRequests.get(host);
        }
        return null;
    }

    public DnsCacheEntry getEntry(String host) {
        if (entries.containsKey(host)) {
            return entries.get(host);
        }
        return null;
    }

    public boolean hasPendingRequest(String host) {
        return pendingRequests.containsKey(host);
    }

    public Future<Void> getPendingReslove(String host) {
        if (pendingResolves.containsKey(host)) {
            return pendingResolves.get(host);
        }
        return null;
    }

    /**
     * When the private API config is disabled, the type is forced to UNKNOWN. Example: a move from
     * WIFI to NONE clears the caches but skips preloading, and a later NONE to WIFI move clears
     * them again and preloads.
     */
    public void onNetworkChanged(Context context) {
        NetworkStatus.NetworkType networkType;
        if (!PrivateApiManager.config.enabled) {
            networkType = NetworkStatus.NetworkType.UNKNOWN;
        } else {
            networkType = NetworkStatus.getNetworkType(context);
        }
        if (networkType != this.networkType) {
            synchronized (this.memoryCache.snapshot()) {
                for (Map.Entry<String, DnsCacheEntry> entry : this.memoryCache.snapshot().entrySet()) {
                    if (entry != null) {
                        if (HttpDnsManager.getInstance().preferHttpDns.get()) {
                            entry.getValue().markStale();
                        } else {
                            entry.getValue().expire();
                        }
                    }
                }
                LruMemoryCache<String,DnsCacheEntry> memoryCache = this.memoryCache;
                synchronized (memoryCache) {
                    this.memoryCache.trimToSize(-1);
                }
            }
            // Each entry is invalidated before the map is cleared, so holders of an entry see it
            // as no longer valid.
            for (Map.Entry<String, DnsCacheEntry> entry : this.entries.entrySet()) {
                if (entry != null) {
                    entry.getValue().invalidate();
                }
            }
            this.entries.clear();
            if (networkType != NetworkStatus.NetworkType.NONE) {
                HttpDnsManager.getInstance().resolvePreloadHosts(DnsCacheEntry.CacheEvent.CACHE_STALE_NETCHANGED);
                HttpDnsManager.getInstance().startPreload();
            }
        }
        // Stored even when unchanged, which is harmless and keeps the comparison current for the
        // next call.
        this.networkType = networkType;
    }

    /**
     * Does nothing when the host is not in the memory cache. Otherwise the entry is marked stale
     * or expired, then taken out of the cache's map under the same two locks that onNetworkChanged
     * uses.
     */
    public void staleCacheEntry(String host) {
        DnsCacheEntry entry = getCacheEntry(host);
        if (entry != null) {
            if (HttpDnsManager.getInstance().preferHttpDns.get() != false) {
                entry.markStale();
            } else {
                entry.expire();
            }
            synchronized (this.memoryCache.snapshot()) {
                LruMemoryCache<String, DnsCacheEntry> memoryCache = this.memoryCache;
                synchronized (memoryCache) {
                    if (host == null) {
                        throw new NullPointerException("key == null");
                    }
                    // drop the entry and keep the cache's size counter in step
                    if (memoryCache.map.remove(host) != null) {
                        memoryCache.size--;
                    }
                }
            }
        }
    }

    /**
     * Removes the host key once its set is empty, so the map holds no empty sets.
     */
    public synchronized void removeBackupListener(DnsJob listener) {
        String host = listener.getHost();
        if (backupListenersByHost.containsKey(host)) {
            backupListenersByHost.get(host).remove(listener);
            if (backupListenersByHost.get(host).isEmpty()) {
                backupListenersByHost.remove(host);
            }
        }
    }

    public synchronized void removeListener(DnsJob listener) {
        String host = listener.getHost();
        if (listenersByHost.containsKey(host)) {
            listenersByHost.get(host).remove(listener);
            if (listenersByHost.get(host).isEmpty()) {
                listenersByHost.remove(host);
            }
        }
    }

    public void resetRequestCount() {
        requestCount.set(0);
    }

    /**
     * Not synchronized: the two lookups can see a set that a concurrent removeListener is emptying
     * or removing.
     */
    public boolean hasListener(DnsJob listener) {
        return listenersByHost.containsKey(listener.getHost()) && listenersByHost.get(listener.getHost()).contains(listener);
    }
}
