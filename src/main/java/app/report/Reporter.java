package app.report;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how the tracker's events fare, by event type and result code, e.g. how many packs failed
 * with a 5xx response. Each type and code pair keeps a count, a sum of the values reported with it
 * and a sum of the times reported with it; the keys start with the reporter's prefix.
 */
public class Reporter {

    /**
     * What a count is about.
     */
    public enum EventType {
        monitor_default,
        event,
        event_v3,
        log_data,
        launch,
        terminate,
        pack,
        item_impression,
        /** The tracker's own engine: cache overflows, lost callbacks. */
        engine,
        /** Events sent at once instead of stored, by name. */
        real_event,
        /** The event database, e.g. its size at start. */
        database,
        /** The device's daily activation report (LogUploadThread). */
        active,
        /** Device registration (DeviceRegistrar). */
        register
    }

    /**
     * How it ended: f_net* are failed uploads by response code, f_no_network means no network.
     */
    public enum ErrorCodes {
        f_no_network,
        f_net,
        f_net_minus,
        f_net_zero,
        f_net_10,
        f_net_11,
        f_net_12,
        f_net_13,
        f_net_14,
        f_net_1xx,
        f_net_2xx,
        f_net_3xx,
        f_net_4xx,
        f_net_5xx,
        /** The event was dropped by event sampling. */
        f_sampling,
        /** There was no payload to pack. */
        f_to_bytes_null,
        /** Gzipping a payload before upload failed. */
        f_to_bytes_compress,
        /** Encrypting a payload before upload failed. */
        f_to_bytes_encrypt,
        /** An event call was received, before its params are converted. */
        init,
        /** The event was refused before it was queued (empty name, bad params). */
        f_block,
        /** The upload succeeded. */
        success,
        /** The event was dropped from the pre-init cache, which was full. */
        f_cache,
        /** The event was dropped by the event name filter. */
        f_filter,
        /** Sent while the device was not registered yet. */
        f_device_none,
        /** Nothing could be sent: the packed body was empty. */
        f_send_check,
        /** The event cache reached another 500 events. */
        engine_event_cache_overflow,
        /** A new session started before the install header was ready. */
        sytetia_lost_header_ready_callback,
        /** The request threw before an answer came. */
        f_exception,
        /** The server answered, but not with a success. */
        f_resp_error,
        /** The request body could not be built. */
        f_to_bytes,
        /** Time from the first attempt to the first success, over all retries. */
        total_success
    }

    private static final String TAG = "Reporter";

    public final Context context;
    public final ReporterCallback callback;
    public final String prefix;

    private final Map<String, long[]> stats = new HashMap<>();

    public Reporter(Context context, ReporterCallback callback, String prefix) {
        this.context = context;
        this.callback = callback;
        this.prefix = prefix;
    }

    /**
     * Adds count to the pair's count.
     */
    public void report(EventType type, ErrorCodes status, int count) {
        add(type, status, count, 0L, 0L);
    }

    /**
     * Adds one to the pair's count and time to its time sum (milliseconds).
     */
    public void reportWithTime(EventType type, ErrorCodes status, long time) {
        add(type, status, 1, 0L, time);
    }

    /**
     * Adds count to the pair's count and value to its value sum.
     */
    public void reportValue(EventType type, ErrorCodes status, int count, long value) {
        add(type, status, count, value, 0L);
    }

    private void add(EventType type, ErrorCodes status, int count, long value, long time) {
        String key = prefix + type.name() + "_" + status.name();
        long total;
        synchronized (stats) {
            long[] entry = stats.get(key);
            if (entry == null) {
                entry = new long[3];
                stats.put(key, entry);
            }
            entry[0] += count;
            entry[1] += value;
            entry[2] += time;
            total = entry[0];
        }
        Log.d(TAG, key + " +" + count + " = " + total);
    }
}
