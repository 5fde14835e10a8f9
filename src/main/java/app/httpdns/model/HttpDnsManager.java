/*
 * Resolves host names to IPv4 and IPv6 lists by combining fixed host-to-IP tables, an HTTP DNS
 * lookup, system DNS lookups and a shared DnsCacheStore. Lookups run as tasks on a shared thread
 * pool and register their futures in the store, so a host already being resolved is not submitted
 * again. Finished tasks, cache entries and the store report back by posting messages to a single
 * handler thread, where handleMsg matches waiting DnsJob listeners to cached results. Results
 * reach each job's callback on the main thread through postResult. Configuration arrives as JSON
 * in updateConfig and is kept in atomic fields that the lookup paths read on each call.
 */
package app.httpdns.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;

import app.net.okhttp.NetworkChangeReceiver2;
import app.net.okhttp.Okhttp3Client;
import app.util.CommonUtils;
import app.httpdns.util.HostCheck;
import app.httpdns.util.IpAddressUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance is reached through getInstance; it also acts as the handler target for
 * every message posted to workHandler.
 */
public class HttpDnsManager implements WeakHandler.IHandler {

    /**
     * Six worker threads are shared by HTTP DNS tasks, system DNS tasks and the IPv6 probe; once
     * all six are busy, further submissions wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(6);
    public static volatile HttpDnsManager instance;
    public static HandlerThread handlerThread;
    /**
     * Created in the constructor on the HandlerThread's looper, so every handleMsg call runs on
     * that single background thread and message handling never overlaps.
     */
    public static WeakHandler workHandler;
    public static String sdkVersion;

    public final DnsCacheStore cache;

    public volatile HttpDnsMarker state;
    public AtomicBoolean httpDnsEnabled = new AtomicBoolean(true);
    public AtomicBoolean preferHttpDns = new AtomicBoolean(false);
    /**
     * Addresses used for the HTTP DNS domain itself, filled from a JSON array, from the stored
     * preferences copy, or from the entry in the host table that matches httpDnsDomain.
     */
    public ConcurrentSkipListSet<String> hardcodeIps = new ConcurrentSkipListSet<>();
    /**
     * Fixed host-to-address table from configuration; getHardcodeResult answers from it without
     * any network lookup.
     */
    public ConcurrentMap<String, CopyOnWriteArrayList<String>> hostIpMap = new ConcurrentHashMap<>();
    public volatile String httpDnsDomain;
    public ConcurrentSkipListSet<String> preloadHosts = new ConcurrentSkipListSet<>();
    public AtomicInteger localDnsCacheTtl = new AtomicInteger(30);
    public AtomicInteger httpDnsPreferTimeMs = new AtomicInteger(2000);
    public AtomicInteger staleCacheInterval = new AtomicInteger(60);
    public AtomicInteger compareLocalDnsHttpDns = new AtomicInteger(0);

    /**
     * Seconds; awaitResult and scheduleTimeout multiply it by 1000, so the default 5 becomes a
     * 5000 ms wait.
     */
    public AtomicInteger httpDnsTimeout = new AtomicInteger(5);
    public AtomicInteger localDnsTimeout = new AtomicInteger(5);

    public final NetworkChangeReceiver2 dnsLock = new NetworkChangeReceiver2();
    public boolean dnsLoaded = false;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from both constructing
     * one.
     */
    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }


    /**
     * An empty array is ignored, so the current set and the stored copy survive. Otherwise the set
     * is replaced with the non-empty items, and the whole array is written to preferences so that
     * message 5 can reload it later.
     */
    public void saveHardcodeIps(JSONArray ips) {
        if (ips.length() > 0) {
            hardcodeIps.clear();
            for (int i = 0; i < ips.length(); i++) {
                String item = ips.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    hardcodeIps.add(item);
                }
            }

            Context context = Okhttp3Client.appContext;
            // Okhttp3Client.appContext must already be set before this runs, or the call fails on
            // a null context.
            SharedPreferences preferences = context.getSharedPreferences("dispatchersdk_httpdns_hardcodeips", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("httpdns_hardcodeips", String.valueOf(ips));
            editor.apply();
        }

    }

    /**
     * Starts the background thread before wrapping its looper, since a HandlerThread only has a
     * looper after start(); the cache store receives the same handler so it can post messages to
     * handleMsg.
     */
    public HttpDnsManager() {
        handlerThread = new HandlerThread("TTOK-HTTPDNS");
        handlerThread.start();
        workHandler = new WeakHandler(handlerThread.getLooper(), this);
        sdkVersion = "4.0.76.2";

        cache = new DnsCacheStore(workHandler);
    }

    /**
     * Sets obj to this because callbackHandler ignores messages whose obj is not an
     * HttpDnsManager; what 1 is the only code that reaches the job's callback. DnsJob and
     * DnsResult must be Serializable to go into the Bundle.
     */
    public final void postResult(DnsJob job, DnsResult result) {
        Message message = Message.obtain();
        message.obj = this;
        message.what = 1;

        Bundle bundle = new Bundle();
        bundle.putSerializable("callback_dnsresult_job_key", job);
        bundle.putSerializable("callback_dnsresult_key", result);

        message.setData(bundle);
        callbackHandler.sendMessage(message);
    }

    /**
     * Runs on the main looper, so every DnsJob callback is delivered on the main thread whatever
     * thread produced the result. A null DnsResult is passed through to the callback.
     */
    public Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            if (!(msg.obj instanceof HttpDnsManager)) {
                return;
            }

            Bundle bundle = msg.getData();
            DnsResult dnsResult = (DnsResult) bundle.getSerializable("callback_dnsresult_key");
            DnsJob job = (DnsJob) bundle.getSerializable("callback_dnsresult_job_key");
            if (job == null) {
                return;
            }

            if (msg.what == 1) {
                job.mHttpDnsCallback.onResult(dnsResult);
            }
        }

    };

    /**
     * Does nothing when there are no preload hosts or more than 10 of them. Hosts that already
     * have a request in flight are skipped, and the rest go out together as one non-blocking
     * batch.
     */
    synchronized public void resolvePreloadHosts(DnsCacheEntry.CacheEvent event) {
        if (preloadHosts == null || preloadHosts.size() == 0 || preloadHosts.size() > 10) {
            return;
        }
        Iterator<String> iterator = preloadHosts.iterator();
        List<String> preloadList = new ArrayList<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (cache.hasPendingRequest(next)) {
                continue;
            }
            preloadList.add(next);
        }

        if (preloadList.size() == 0) {
            return;
        }

        submitResolve(preloadList, event, false);
    }

    /**
     * 拦截hosts文件
     */
    public final DnsResult getHardcodeResult(String host) {
        // A host with no entry gives null, so callers move on to other sources. A host whose entry
        // has no usable address still gets a non-null result with empty lists.
        CopyOnWriteArrayList<String> integer = hostIpMap.get(host);
        if (integer != null) {
            DnsResult result = new DnsResult();
            for (String item : integer) {
                if (IpAddressUtils.isIpv6(item)) {
                    result.ipv6List.add(item);
                } else if (IpAddressUtils.isIpv4(item)) {
                    result.ipv4List.add(item);
                }
            }
            result.source = DnsResult.LookupSource.HARDCODE_IPS;
            return result;
        }
        return null;
    }

    /**
     * Blocking lookup for a single host. It joins the request already in flight for that host, or
     * starts one, then waits at most httpDnsTimeout seconds. It returns null when called with
     * requestScene true, when no future could be had, or on timeout, failure or interrupt.
     */
    public final DnsResult awaitResult(String host, boolean requestScene) {
        if (requestScene) {
            return null;
        }

        Future<Void> httpdnsFuture;
        if (cache.pendingRequests.containsKey(host)) {
            httpdnsFuture = cache.getPendingRequest(host);
        } else {
            // The singleton list is passed with requestScene true, so if another thread registered
            // the host in the meantime, submitResolve still hands back that thread's future.
            httpdnsFuture = submitResolve(CommonUtils.singletonList(host), DnsCacheEntry.CacheEvent.CACHE_UNSET, true);
        }

        if (httpdnsFuture == null) {
            return null;
        }

        DnsResult httpdnsResult = null;
        if (httpdnsFuture.isDone()) {
            // Reads with requestScene true, so only an entry still inside its TTL counts and a
            // stale one gives null.
            httpdnsResult = getCachedResult(host, true);
        } else {

            try {
                httpdnsFuture.get(httpDnsTimeout.get() * 1000L, TimeUnit.MILLISECONDS);
                httpdnsResult = getCachedResult(host, true);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                // no result within the timeout
                if (e instanceof InterruptedException) {
                    // Puts the interrupt flag back after get() cleared it, so the calling thread
                    // can still see that it was interrupted.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return httpdnsResult;
    }


    /**
     * The returned lists are the entry's own lists, not copies. An entry is fresh while timestamp
     * + ttl*1000 is still ahead of now; for example, a timestamp of 1,000,000 ms with ttl 60 stays
     * fresh until 1,060,000 ms.
     */
    public final DnsResult getCachedResult(String host, boolean requestScene) {
        DnsCacheEntry entry = cache.getCacheEntry(host);
        if (entry == null) {
            return null;
        }

        DnsResult result = new DnsResult();
        result.ipv4List = entry.ipv4List;
        result.ipv6List = entry.ipv6List;
        if (requestScene) {
            // In the request scene only a fresh entry is returned; an expired one gives null so
            // that the caller falls back to another source.
            if (entry.timestamp + 1000L * entry.ttl > System.currentTimeMillis()) {
                result.source = DnsResult.LookupSource.HTTPDNS_REQUEST;
                return result;
            }
            return null;
        }
        // Outside the request scene an expired entry is still returned, marked as stale, so a
        // caller gets an address even after the TTL has passed.
        if (entry.timestamp + 1000L * entry.ttl > System.currentTimeMillis()) {
            result.source = DnsResult.LookupSource.HTTPDNS_CACHE;
        } else {
            result.source = DnsResult.LookupSource.HTTPDNS_STALE_CACHE;
        }

        return result;
    }

    /**
     * Reads the system DNS entry through getEntry. Unlike getCachedResult, it never checks the
     * entry's age; the flag only picks the source label.
     */
    public final DnsResult getLocalDnsResult(String host, boolean requestScene) {
        DnsResult result = new DnsResult();
        DnsCacheEntry entry = cache.getEntry(host);
        if (entry == null) {
            return null;
        }
        result.ipv4List = entry.ipv4List;
        result.ipv6List = entry.ipv6List;
        if (requestScene) {
            result.source = DnsResult.LookupSource.LOCALDNS_REQUEST;
        } else {
            result.source = DnsResult.LookupSource.LOCALDNS_CACHE;
        }
        return result;
    }

    /**
     * Every integer key is read with a default of -1, and a negative value means "absent, keep the
     * current setting". A key left out of the JSON therefore never resets a field to its default.
     */
    public void updateConfig(JSONObject settings) {

        final int kHttpdnsEnabledByServer = 1;
        int httpdns = settings.optInt("melveren_http_dns_enabled", -1);
        if (httpdns >= 0) {
            // Only the exact value 1 enables HTTP DNS; a value of 2 is non-negative and so
            // disables it.
            httpDnsEnabled.set(httpdns == kHttpdnsEnabledByServer);
        }
        // Updated before the address table is read below, so a domain change in the same JSON
        // already decides which entry fills hardcodeIps.
        String domain = settings.optString("melveren_tt_http_dns_domain");
        if (!TextUtils.isEmpty(domain)) {
            this.httpDnsDomain = domain;
        }

        JSONArray preload = settings.optJSONArray("melveren_tt_http_dns_preload_batch_host");
        // A present array replaces the whole preload set, even if it is empty. An absent key
        // leaves the set unchanged.
        if (preload != null) {
            preloadHosts.clear();
            for (int i = 0; i < preload.length(); i++) {
                String item = preload.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    preloadHosts.add(item);
                }
            }
        }

        int localDnsTtl = settings.optInt("localdns_cache_ttl", -1);
        if (localDnsTtl >= 0) {
            localDnsCacheTtl.set(localDnsTtl);
        }

        int dnsPreferTime = settings.optInt("httpdns_prefer_time_ms", -1);
        if (dnsPreferTime >= 0) {
            httpDnsPreferTimeMs.set(dnsPreferTime);
        }

        int staleInterval = settings.optInt("httpdns_stale_cache_interval", -1);
        if (staleInterval >= 0) {
            staleCacheInterval.set(staleInterval);
        }

        int localdnsComp = settings.optInt("enable_compare_localdns_httpdns", -1);
        if (localdnsComp >= 0) {
            compareLocalDnsHttpDns.set(localdnsComp);
        }

        int httpPrefer = settings.optInt("melveren_http_dns_prefer", -1);
        if (httpPrefer >= 0) {
            preferHttpDns.set(httpPrefer == 1);
        }

        int httpDnsTimeout2 = settings.optInt("melveren_http_dns_timeout", -1);
        if (httpDnsTimeout2 >= 0) {
            httpDnsTimeout.set(httpDnsTimeout2);
        }

        int localDnsTimeout2 = settings.optInt("melveren_local_dns_time_out", -1);
        if (localDnsTimeout2 >= 0) {
            localDnsTimeout.set(localDnsTimeout2);
        }


        JSONObject httpDns = settings.optJSONObject("melveren_http_dns_addr");
        if (httpDns != null) {
            // A present object clears the table first, so hosts missing from the new JSON lose
            // their fixed addresses.
            hostIpMap.clear();
            Iterator<String> iterator = httpDns.keys();
            while (iterator.hasNext()) {
                String host = iterator.next();
                String ips = httpDns.optString(host);
                if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ips)) {
                    continue;
                }

                String[] ipItems = ips.split(",");
                if (host.equals(httpDnsDomain)) {
                    hardcodeIps.clear();
                    hardcodeIps.addAll(Arrays.asList(ipItems));
                } else {
                    CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<>(Arrays.asList(ipItems));
                    hostIpMap.put(host, list);
                }
            }
        }
        return;
    }

    /**
     * Synchronized with resolvePreloadHosts and resolveLocalDns on the same instance. It removes
     * hosts that already have a request from the caller's list, so the list must be mutable. The
     * remaining hosts then run as one HttpDnsTask whose future is registered for each of them.
     */
    public synchronized Future<Void> submitResolve(List<String> hosts, DnsCacheEntry.CacheEvent cacheEvent, boolean requestScene) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        Future<Void> syncFuture = null;
        String host;
        for (int i = 0; i < hosts.size(); i++) {
            host = hosts.get(i);
            if (cache.hasPendingRequest(host)) {
                // A caller asking for exactly one host in the request scene still gets something
                // to wait on when that host is already in flight.
                if (requestScene && hosts.size() == 1 && i == 0) {
                    syncFuture = cache.getPendingRequest(host);
                }
                // Removing at i shifts the next host down into slot i, so i is stepped back to
                // look at that slot again.
                hosts.remove(hosts.get(i));
                // the next host moved into this index
                i--;
            }
        }
        if (hosts.size() == 0) {
            // Every host was already in flight: the result is null, or the existing future for the
            // single-host request case.
            return syncFuture;
        }
        try {
            // One HTTP request covers the whole batch, and every host maps to the same future, so
            // later calls for any of them join this request.
            Future<Void> future = executor.submit(new HttpDnsTask(HostCheck.joinHosts(hosts), sdkVersion, cache, cacheEvent, workHandler));
            syncFuture = future;
            for (String item : hosts) {
                cache.pendingRequests.put(item, future);
                if (preferHttpDns.get() && cache.staleHosts.contains(item)) {
                    // With HTTP DNS preferred, a host now being refreshed leaves the stale set, so
                    // it does not add to the batch trigger in message 12.
                    cache.staleHosts.remove(item);
                }

            }
        } catch (RejectedExecutionException e) {
            // A rejected submission registers nothing, so a later call may try the same hosts
            // again.
            e.printStackTrace();
        }
        return syncFuture;
    }

    /**
     * Starts an HTTP DNS lookup for the job's host, then arms a timer on workHandler. When the
     * timer fires as message 4, the job gets a null result if it is still waiting by then.
     */
    public final void scheduleTimeout(DnsJob job) {
        ArrayList<String> list = new ArrayList<>();
        list.add(job.getHost());
        submitResolve(list, DnsCacheEntry.CacheEvent.CACHE_UNSET, false);
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = this;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dns_timeout_job_key", job);
        msg.setData(bundle);

        workHandler.sendMessageDelayed(msg, httpDnsTimeout.get() * 1000L);

    }

    /**
     * Runs the IPv6 probe on the shared pool; it is also reached through message 7.
     */
    public void startPreload() {
        try {
            executor.submit(new Ipv6ProbeTask());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Concurrent calls for the same host share one LocalDnsTask: the first call registers its
     * future in pendingResolves, and later calls get that same future.
     */
    public final synchronized Future<Void> resolveLocalDns(String host) {
        if (cache.pendingResolves.containsKey(host)) {
            return cache.getPendingReslove(host);
        }
        Future<Void> future = null;
        try {
            future = executor.submit(new LocalDnsTask(host, cache, workHandler));
            cache.pendingResolves.put(host, future);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
        return future;
    }

    /**
     * Runs on the handler thread. Each message is routed by the type of msg.obj together with
     * what, so the same number can mean different things for different senders; for example, 1
     * from LocalDnsTask and 3 from an HttpDnsTask.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }

        // Messages from any other sender are dropped.
        if (!(msg.obj instanceof HttpDnsManager)
                && !(msg.obj instanceof HttpDnsTask)
                && !(msg.obj instanceof LocalDnsTask)
                && !(msg.obj instanceof DnsCacheEntry)
                && !(msg.obj instanceof DnsCacheStore)) {
            return;
        }

        try {
            if (msg.obj instanceof HttpDnsManager && msg.what == 2) {
                Bundle bundle = msg.getData();

                DnsJob job = (DnsJob) bundle.getSerializable("httpdns_timeout_job_key");
                if (job == null) {
                    return;
                }

                // The job may already have been answered and removed by another path; this check
                // keeps a job from getting a second callback.
                if (!cache.hasListener(job)) {
                    return;
                }

                // Answers from the system DNS entry, using the job's own expiry flag to choose the
                // request or cache source label.
                postResult(job, getLocalDnsResult(job.getHost(), job.isLocalDnsExpired()));
                cache.removeListener(job);
            } else if (msg.obj instanceof HttpDnsTask && msg.what == 3) {
                Bundle bundle = msg.getData();
                List<String> completed = bundle.getStringArrayList("httpdns_completed_hosts");
                if (completed == null) {
                    return;
                }
                for (String host : completed) {
                    // Only hosts that have waiting jobs need an answer; the rest of the completed
                    // batch only updates the cache.
                    if (!cache.listenersByHost.containsKey(host)) {
                        continue;
                    }

                    for (DnsJob job : cache.listenersByHost.get(host)) {
                        DnsResult dnsResult = getCachedResult(host, true);
                        // When HTTP DNS is preferred but gave no fresh entry, the system DNS entry
                        // is used instead. Otherwise the job may receive a null result.
                        if (HttpDnsManager.getInstance().preferHttpDns.get() && dnsResult == null) {
                            dnsResult = getLocalDnsResult(host, job.isLocalDnsExpired());
                        }
                        postResult(job, dnsResult);
                        cache.removeListener(job);
                    }
                }
            } else if (msg.obj instanceof LocalDnsTask && msg.what == 1) {
                Bundle bundle = msg.getData();
                String completed = bundle.getString("localdns_completed_host");
                if (completed == null) {
                    return;
                }
                // Jobs waiting on the system lookup try its result first, then any HTTP DNS entry,
                // stale ones included. With neither, the job is moved to the HTTP DNS listeners
                // with a timeout.
                if (cache.backupListenersByHost.containsKey(completed)) {
                    for (DnsJob job : cache.backupListenersByHost.get(completed)) {
                        DnsResult dnsResult = getLocalDnsResult(completed, true);
                        if (dnsResult == null) {
                            dnsResult = getCachedResult(completed, false);
                            if (dnsResult == null) {
                                scheduleTimeout(job);
                                cache.addListener(job.getHost(), job);
                            } else {
                                postResult(job, dnsResult);
                            }
                        } else {
                            postResult(job, dnsResult);
                        }
                        cache.removeBackupListener(job);
                    }
                }

            } else if (msg.obj instanceof HttpDnsManager && msg.what == 3) {
                Bundle timeoutBundle = msg.getData();
                DnsJob job = (DnsJob) timeoutBundle.getSerializable("dns_timeout_job_key");
                if (job == null) {
                    return;
                }
                // Only acts when the job is still among the backup listeners, so a job that the
                // system DNS path has already answered is not handled twice.
                boolean isInBackUp = cache.backupListenersByHost.containsKey(job.getHost()) && cache.backupListenersByHost.get(job.getHost()).contains(job);

                if (isInBackUp) {
                    DnsResult dnsResult = getCachedResult(job.getHost(), false);
                    if (dnsResult != null) {
                        postResult(job, dnsResult);
                    } else {
                        // Starts a request only when none is in flight, but always registers the
                        // listener so the next completion message for the host answers the job.
                        if (!cache.hasPendingRequest(job.getHost())) {
                            scheduleTimeout(job);
                        }
                        cache.addListener(job.getHost(), job);
                    }
                    cache.removeBackupListener(job);
                }
            } else if (msg.obj instanceof HttpDnsManager && msg.what == 4) {
                Bundle timeoutBundle = msg.getData();
                DnsJob job = (DnsJob) timeoutBundle.getSerializable("dns_timeout_job_key");
                if (job == null) {
                    return;
                }

                // Timer from scheduleTimeout: a job that is still waiting gets a null result and
                // is removed, which ends the wait.
                if (cache.hasListener(job)) {
                    postResult(job, null);
                    cache.removeListener(job);
                }

            } else if (msg.obj instanceof HttpDnsManager && msg.what == 5) {
                // Reads the copy written by saveHardcodeIps. A non-empty copy replaces the set,
                // even when its JSON does not parse and leaves the set cleared.
                String ips = Okhttp3Client.appContext.getSharedPreferences("dispatchersdk_httpdns_hardcodeips", Context.MODE_PRIVATE)
                        .getString("httpdns_hardcodeips", "");
                if (!TextUtils.isEmpty(ips)) {
                    hardcodeIps.clear();
                    try {
                        JSONArray hardcode = new JSONArray(ips);
                        for (int i = 0; i < hardcode.length(); i++) {
                            String item = hardcode.optString(i);
                            if (!TextUtils.isEmpty(item)) {
                                hardcodeIps.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        // malformed stored list is ignored
                    }
                } else {
                    // With no stored copy, the fallback list is used only while the set is still
                    // empty.
                    if (Okhttp3Client.fallbackHosts != null && hardcodeIps.size() == 0) {

                        hardcodeIps.addAll(Arrays.asList(Okhttp3Client.fallbackHosts));
                    }
                }

            } else if (msg.obj instanceof HttpDnsManager && msg.what == 6) {
                cache.onNetworkChanged(Okhttp3Client.appContext);
            } else if (msg.obj instanceof HttpDnsManager && msg.what == 7) {
                startPreload();
            } else if (msg.obj instanceof DnsCacheEntry) {
                Bundle entryBundle = msg.getData();
                String host = entryBundle.getString("dnsrecord_host");
                if (TextUtils.isEmpty(host)) {
                    return;
                }
                switch (msg.what) {
                    case 10: {
                        HttpDnsManager manager = getInstance();
                        if (HostCheck.isValidHost(host)
                                && !manager.cache.pendingRequests.containsKey(host) && manager.preferHttpDns.get()) {
                            List<String> hosts = new ArrayList<>();
                            hosts.add(host);
                            // A stale-expired entry is refreshed from HTTP DNS only when HTTP DNS
                            // is preferred and no request for the host is already running.
                            manager.submitResolve(hosts, DnsCacheEntry.CacheEvent.CACHE_STALE_EXPIRED, false);
                        }
                        break;
                    }
                    case 11: {
                        HttpDnsManager manager = getInstance();
                        if (HostCheck.isValidHost(host)) {
                            DnsCacheStore store = manager.cache;
                            DnsCacheEntry entry = store.getEntry(host);
                            if (entry != null) {
                                // Releases the entry before removing it from the map, so the entry
                                // can free what it holds.
                                entry.release();
                                store.entries.remove(host);
                            }
                        }
                        break;
                    }
                    case 12: {
                        DnsCacheStore store = getInstance().cache;
                        store.staleHosts.add(host);
                        // Stale hosts build up until there are at least 10, then all of them are
                        // refreshed in one batch request.
                        if (store.staleHosts.size() < 10) {
                            break;
                        }
                        // Copied into a new list because submitResolve removes in-flight hosts
                        // from the list it is given, and the stale set itself must not change that
                        // way.
                        ArrayList<String> allHosts = new ArrayList<>();
                        allHosts.addAll(store.staleHosts);
                        getInstance().submitResolve(allHosts, DnsCacheEntry.CacheEvent.REFRESH_BATCH, false);
                        break;
                    }
                    case 13: {
                        HttpDnsManager manager = getInstance();
                        if (HostCheck.isValidHost(host)
                                && !manager.cache.pendingRequests.containsKey(host)) {
                            // Skipped while a request is in flight, since that request will
                            // replace the entry anyway.
                            manager.cache.staleCacheEntry(host);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (msg.obj instanceof DnsCacheStore && msg.what == 20) {
                cache.resetRequestCount();
            }

        } catch (Throwable t) {
            // errors while handling a message are ignored
        }

    }
}
