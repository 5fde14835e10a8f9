/*
 * Collects exception records and uploads them in batches. While ApmDelegate.f_2.OooO00o.OooO0o0 is
 * false, saveException buffers records in an ExceptionQueue; once it is true, records go into
 * pendingRecords under lock. The timer callback onTimeEvent drains the buffer and submits an
 * ExceptionUploadTask when the batch is due, and that task posts through postData. A 5xx failure
 * in postData sets throttled, which makes saveException drop records until onTimeEvent clears it.
 */
package app.log.exception;

import android.text.TextUtils;

import com.bytedance.apm.internal.ApmDelegate;

import j.g.monitor.ApmConfig;
import app.apm.util.ApmUtils;
import app.thread.AsyncEventManager;

import java.util.LinkedList;

import org.json.JSONObject;

public class ExceptionReporter implements AsyncEventManager.Listener {
    private static final int RECORD_QUEUE_LIMIT = 20;
    public static final Object lock = new Object();

    public volatile JSONObject header;

    public volatile ExceptionQueue queue;

    /**
     * 定时写入和上传时间间隔，20分钟
     */
    private static final long TIME_DURATION = 20 * 60 * 1000;

    public static String uploadUrl = "https://log.monitor.example/monitor/collect/c/exception";

    /**
     * 上一次保存或者上传的时间
     */
    public volatile long lastFlushTime;

    /**
     * pendingRecords数量更新，应在锁里面
     */
    public volatile int pendingCount;

    /**
     * Guarded by lock; ExceptionUploadTask empties it in one step and resets pendingCount to 0.
     */
    public final LinkedList<NameValuePair> pendingRecords = new LinkedList<>();

    /**
     * 是否限流中
     */
    public volatile boolean throttled;

    /**
     * 上次限流开始时间
     */
    public volatile long throttleStartTime;

    public static volatile ExceptionReporter instance;

    public ExceptionReporter() {
        AsyncEventManager.Holder.INSTANCE.addListener(this);
        queue = new ExceptionQueue();
    }

    public static ExceptionReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ExceptionReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTimeEvent(long currentTickTime) {
        try {
            // A drain task is submitted on every tick until flushing is set; while the flag is off
            // that task does nothing, so buffered records wait.
            if (queue != null && !queue.flushing) {
                if (ApmDelegate.f_2.OooO00o.OooO0o0) {
                    //上报已开启，之后不再缓存到队列
                    queue.flushing = true;
                }
                AsyncEventManager.Holder.INSTANCE.submitTask(new ExceptionQueueDrainTask(queue));
            }

            long now = System.currentTimeMillis();
            // lastFlushTime starts at 0, so the first tick with anything pending uploads; after
            // that it waits 1,200,000 ms, unless pendingCount exceeds RECORD_QUEUE_LIMIT.
            if ((now - lastFlushTime > TIME_DURATION && pendingCount > 0) || pendingCount > RECORD_QUEUE_LIMIT) {
                //定时或超过限制条数，上传pending列表
                lastFlushTime = System.currentTimeMillis();
                AsyncEventManager.Holder.INSTANCE.submitTask(new ExceptionUploadTask(this));
            }

            // Ends on the first tick past 1,800,000 ms, so the real end depends on tick spacing.
            if (throttled && (now - throttleStartTime) > TIME_DURATION * 3 / 2) {
                //限流半个小时后关闭
                throttled = false;
            }

        } catch (Throwable thr) {
            // ignored
        }
    }

    public void saveException(String category, String data, String extraMessage, boolean directUpload) {
        try {
            if (TextUtils.isEmpty(category) || TextUtils.isEmpty(data)) {
                return;
            }
            // With directUpload, data must parse as a JSON object or the outer catch drops the
            // record; extraMessage is cut to its first 10,240 chars.
            if (directUpload) {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put("log_type", "log_exception");
                if (extraMessage != null) {
                    if (extraMessage.length() > 10 * 1024) {
                        jsonObject.put("extraMessage", extraMessage.substring(0, 10 * 1024));
                    } else {
                        jsonObject.put("extraMessage", extraMessage);
                    }
                }
                data = jsonObject.toString();
            }
            ApmDelegate apmDelegate = ApmDelegate.f_2.OooO00o;
            // While the flag is off, records go to the buffer; once flushing is set they are
            // dropped instead.
            if (!apmDelegate.OooO0o0) {
                if (queue != null && !queue.flushing) {
                    synchronized (queue.records) {
                        // Once more than MAX_QUEUE_SIZE records are held, the oldest is removed
                        // before each add.
                        if (queue.records.size() > ExceptionQueue.MAX_QUEUE_SIZE) {
                            queue.records.poll();
                        }
                        queue.records.add(new NameValuePair(category, data));
                    }
                }
            } else {
                boolean allowCategory = apmDelegate.OooO0O0(category);
                boolean allowMessage = apmDelegate.OooO0OO(extraMessage);
                // A record is kept if either check passes; while throttled it is dropped, not held
                // for later.
                if ((allowCategory || allowMessage) && !throttled) {
                    int size;
                    boolean needFlush = false;
                    synchronized (lock) {
                        size = pendingRecords.size();
                        // size is read before the add, so size 20 gives needFlush and pendingCount
                        // 21: the 21st record triggers an upload at once.
                        if (size >= RECORD_QUEUE_LIMIT) {
                            needFlush = true;
                        }
                        pendingRecords.add(new NameValuePair(category, data));
                        pendingCount = size + 1;
                    }
                    if (needFlush) {
                        //超过限制条数, 立即上传pending列表
                        lastFlushTime = System.currentTimeMillis();
                        AsyncEventManager.Holder.INSTANCE.submitTask(new ExceptionUploadTask(this));
                    }
                }
            }
        } catch (Throwable thr) {
            // ignored
        }
    }

    public void postData(String url, String json) {
        try {
            ApmDelegate apmDelegate = ApmDelegate.f_2.OooO00o;
            if (apmDelegate.OooO0o0) {
                ExceptionHttpClient.doPost(ApmUtils.appendUrlParams(url, ApmConfig.getHeaders()), json.getBytes(), ExceptionHttpClient.CompressType.GZIP, "application/json; charset=utf-8", true);
            }
        } catch (Throwable e) {

            // Only a ResponseStatusException carries a status; any other failure leaves -1 and
            // does not throttle. A status from 500 to 600 starts the window that onTimeEvent ends.
            int status = -1;
            if (e instanceof ResponseStatusException) {
                status = ((ResponseStatusException) e).getStatusCode();
            }
            if (status >= 500 && status <= 600) {
                //5xx, 限流
                throttleStartTime = System.currentTimeMillis();
                throttled = true;
            }
        }
    }
}
