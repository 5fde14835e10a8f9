/*
 * Buffers log messages by priority until init has chosen the backends, then lets drainOne send
 * them one at a time, routed by priority. queueLog and drainOne share pendingLogs under the same
 * lock. drainOne returns false and sends nothing until init sets initialized. Once bufferFull is
 * set, queueLog drops every later message.
 */
package webview.adblock;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogRouter {
    public static LogBackend alogBackend;

    public static LogBackend normalBackend;

    public static final Object lock = new Object();

    public static volatile Map<Integer, Vector<String>> pendingLogs = new ConcurrentHashMap<>();

    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static AtomicBoolean bufferFull = new AtomicBoolean(false);

    /**
     * The put stores the same Vector again for an existing key, or stores the new one created on
     * first use for this priority.
     */
    public static void queueLog(int priority, String message) {
        synchronized (lock) {
            if (bufferFull.get()) return;
            Vector<String> logQueue = pendingLogs.get(priority);
            if (logQueue == null) {
                logQueue = new Vector<String>();
            }
            logQueue.add(message);
            pendingLogs.put(priority, logQueue);
            // Once a queue reaches 200 entries, buffering stops and all pending logs are dropped
            if (logQueue.size() < 200) return;
            // For example, if priority 3 holds 199 entries, the next message makes 200, which sets
            // the flag and clears the queues for every priority.
            bufferFull.compareAndSet(false, true);
            pendingLogs.clear();
        }
    }

    /**
     * Sends at most one message per call, the head of the first map entry, then removes it. An
     * entry whose queue is already empty is removed instead, so an emptied queue takes one extra
     * call to disappear. Returns true whenever initialized, even if nothing was sent.
     */
    public static boolean drainOne() {
        if (!initialized.get()) return false;

        synchronized (lock) {
            if (pendingLogs.size() <= 0) return true;
            // With neither backend set, messages stay buffered and are not discarded.
            if (normalBackend == null && alogBackend == null) return true;
            Iterator<Map.Entry<Integer, Vector<String>>> iter = pendingLogs.entrySet().iterator();
            if (iter.hasNext()) {
                Map.Entry<Integer, Vector<String>> entry = iter.next();
                Iterator<String> msgIter = entry.getValue().iterator();
                if (msgIter.hasNext()) {
                    String message = msgIter.next();
                    dispatch(entry.getKey(), message);
                    msgIter.remove();
                } else {
                    iter.remove();
                }
            }
        }
        return true;
    }

    /**
     * Priority 1 goes only to alogBackend as info. Priorities 2, 3 and 4 go to both backends as
     * warn, error and info. Any other priority is dropped.
     */
    public static void dispatch(int priority, String message) {
        switch (priority) {
            case 1:
                if (alogBackend != null) {
                    alogBackend.info("LYNX_TT_WEBVIEW_BACKEND", message);
                }
                break;
            case 2:
                if (alogBackend != null) {
                    alogBackend.warn("LYNX_TT_WEBVIEW_BACKEND", message);
                }
                if (normalBackend != null) {
                    normalBackend.warn("LYNX_TT_WEBVIEW_NOALOG_BACKEND", message);
                }
                break;
            case 3:
                if (alogBackend != null) {
                    alogBackend.error("LYNX_TT_WEBVIEW_BACKEND", message);
                }
                if (normalBackend != null) {
                    normalBackend.error("LYNX_TT_WEBVIEW_NOALOG_BACKEND", message);
                }
                break;
            case 4:
                if (alogBackend != null) {
                    alogBackend.info("LYNX_TT_WEBVIEW_BACKEND", message);
                }
                if (normalBackend != null) {
                    normalBackend.info("LYNX_TT_WEBVIEW_NOALOG_BACKEND", message);
                }
                break;
        }
    }

    /**
     * Later calls return at the initialized check. alogBackend is nulled only when its setting is
     * off, which defaults to on; otherwise it keeps whatever was assigned before.
     */
    public static void init() {
        synchronized (LogRouter.class) {
            if (initialized.get()) return;

            if (SettingsManager.getInstance().getBoolean("sdk_enable_normal_write", false)) {
                normalBackend = new NoOpLogBackend();
            }

            if (!SettingsManager.getInstance().getBoolean("sdk_enable_alog_write", true)) {
                alogBackend = null;
            }

            // Setting the flag is what lets drainOne start sending buffered logs.
            if (initialized.compareAndSet(false, true)) return;
        }
    }

    /**
     * Discards every message, so when normal writing is enabled, the normal side of dispatch
     * produces no output.
     */
    public static class NoOpLogBackend implements LogBackend {
        @Override
        public void info(String tag, String message) {
        }

        @Override
        public void warn(String tag, String message) {
        }

        @Override
        public void error(String tag, String message) {
        }
    }
}
