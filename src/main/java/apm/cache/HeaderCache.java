/*
 * Keeps per-app JSON request headers in memory and mirrors each to a file named appId_id.bin in
 * the header directory. saveHeader issues an increasing id and stores the header under it in
 * memory. It writes a copy to disk and, on its first call per instance, clears old files through
 * CacheFileFilter. getHeader tries memory first, then the file, then ApmNetwork's header cache.
 * Only headers found in memory or on disk end up in headersByApp.
 */
package apm.cache;

import android.content.Context;

import app.apm.util.ApmUtils;
import app.util.CommonUtils;
import apm.log.Logger2;
import apm.network.ApmNetwork;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class HeaderCache {
    public static volatile HeaderCache instance;
    /**
     * Maps appId to (header id to header). Inner maps are created with putIfAbsent, so concurrent
     * creators end up sharing one map.
     */
    public ConcurrentHashMap<Long, ConcurrentHashMap<Long, JSONObject>> headersByApp = new ConcurrentHashMap<>();
    public volatile boolean cleanupScheduled = false;
    private final AtomicLong lastId = new AtomicLong();

    /**
     * Double-checked locking depends on instance being volatile, so no thread sees a half-built
     * object.
     */
    public static HeaderCache getInstance() {
        if (instance == null) {
            synchronized (HeaderCache.class) {
                if (instance == null) {
                    instance = new HeaderCache();
                }
            }
        }
        return instance;
    }

    public final String buildKey(long appId, long timestamp) {
        return appId + "_" + timestamp;
    }

    public JSONObject getHeader(long appId, long id) {
        ConcurrentHashMap<Long, JSONObject> appHeaders = headersByApp.get(appId);
        if (appHeaders != null && appHeaders.containsKey(id)) {
            return appHeaders.get(id);
        }
        String cacheKey = buildKey(appId, id);
        JSONObject header = null;
        File cacheFile = GeckoUtils.getHeaderDir();
        if (cacheFile != null) {
            cacheFile = new File(cacheFile, CommonUtils.concatTwo(cacheKey, ".bin"));
            byte[] data = ApmUtils.readFileBytes(cacheFile);
            if (data != null) {
                try {
                    // new String uses the platform default charset, matching getBytes() in
                    // saveHeader.
                    String text = new String(data);
                    header = new JSONObject(text);
                } catch (Exception ignored) {
                }
            }
        }
        Context context = ApmNetwork.appContext;
        if (!headersByApp.containsKey(appId)) {
            headersByApp.putIfAbsent(appId, new ConcurrentHashMap<Long, JSONObject>());
        }
        if (header != null) {
            headersByApp.get(appId).put(id, header);
        } else {
            // The fallback header is returned but not stored under id, so a later call with the
            // same id reads the file again.
            header = ApmNetwork.getHeader(appId);
        }
        if (header == null) {
            Logger2.logError("APM-SDK", "header==null " + appId);
        }
        return header;
    }

    public long saveHeader(long appId, JSONObject data) {
        // id: current time in the high bits, process id in the low 16 bits
        long prev;
        long timestamp;
        do {
            prev = lastId.get();
            timestamp = (System.currentTimeMillis() << 16) | android.os.Process.myPid();
            // When the clock hasn't passed the last id, the id is bumped one millisecond step and
            // the low bits are kept. For example, prev (1000<<16)|5 with the clock still at 1000
            // gives (1001<<16)|5. The CAS retries if another thread moved lastId in between.
            if (timestamp <= prev) {
                timestamp = prev + (1L << 16);
            }
        } while (!lastId.compareAndSet(prev, timestamp));
        if (!headersByApp.containsKey(appId)) {
            headersByApp.putIfAbsent(appId, new ConcurrentHashMap<Long, JSONObject>());
        }
        headersByApp.get(appId).put(timestamp, data);
        String cacheKey = buildKey(appId, timestamp);
        Context context = ApmNetwork.appContext;
        // Memory keeps the caller's object, while the file receives a copy's text. Write failures
        // are ignored, which leaves the header in memory only.
        data = GeckoUtils.copyJson(data);
        File cacheFile = GeckoUtils.getHeaderDir();
        if (cacheFile != null && data != null) {
            cacheFile = new File(cacheFile, CommonUtils.concatTwo(cacheKey, ".bin"));
            FileChannel channel = null;
            try {
                channel = new FileOutputStream(cacheFile).getChannel();
                channel.write(ByteBuffer.wrap(data.toString().getBytes()));
            } catch (Throwable ignored) {
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (Throwable ignored) {
                }
            }
        }
        synchronized (this) {
            // The flag is set before the directory check, so a null directory on the first call
            // skips cleanup for this instance's whole life.
            if (!cleanupScheduled) {
                cleanupScheduled = true;
                CacheManager manager = CacheManager.Holder.INSTANCE;
                cacheFile = GeckoUtils.getHeaderDir();
                if (cacheFile != null) {
                    // the filter deletes stale files while listing
                    cacheFile.listFiles(new CacheFileFilter(manager));
                }
            }
            return timestamp;
        }
    }
}
