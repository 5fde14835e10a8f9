package app.device.id;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the OAID once per process through OaidConfigImpl.DEFAULT's delegate, on a background
 * thread started by the first getInstance. Readers wait for that query at most the time they give.
 */
public class OaidManager {
    private static volatile OaidManager instance;

    public final Context context;
    private final CountDownLatch queried = new CountDownLatch(1);
    private volatile String oaid;
    private volatile boolean trackLimited;
    private volatile long takeMs = -1L;
    private volatile int queryTimes;

    private OaidManager(Context context) {
        this.context = context;
    }

    public static OaidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    OaidManager manager = new OaidManager(app != null ? app : context);
                    manager.startQuery();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private void startQuery() {
        Thread thread = new Thread(this::query, "oaid-query");
        thread.setDaemon(true);
        thread.start();
    }

    private void query() {
        long start = SystemClock.elapsedRealtime();
        try {
            OaidConfigImpl.OaidProvider provider = OaidConfigImpl.DEFAULT.delegate;
            if (provider != null) {
                queryTimes++;
                oaid = provider.queryOaid(context);
                trackLimited = provider.isTrackLimited(context);
            }
        } catch (Throwable ignored) {
        } finally {
            takeMs = SystemClock.elapsedRealtime() - start;
            queried.countDown();
        }
    }

    /** The OAID if the query has already finished, else "" (never waits). */
    public String getOaid() {
        String value = oaid;
        return value == null ? "" : value;
    }

    /**
     * Waits up to timeoutMs for the query, then gives id, is_track_limited, take_ms and
     * query_times; null when no OAID was read.
     */
    public Map<String, String> getOaidMap(long timeoutMs) {
        try {
            queried.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String value = oaid;
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", value);
        map.put("is_track_limited", String.valueOf(trackLimited));
        map.put("take_ms", String.valueOf(takeMs));
        map.put("query_times", String.valueOf(queryTimes));
        return map;
    }
}
