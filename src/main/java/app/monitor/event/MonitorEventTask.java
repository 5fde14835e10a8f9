package app.monitor.event;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one monitor event (type, name, description, time, duration and extra JSON) to AppLog off
 * the caller's thread, on a pool of daemon threads shared by all monitor events.
 */
public class MonitorEventTask implements Runnable {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "monitor-event");
        thread.setDaemon(true);
        return thread;
    });

    public final String eventType;
    public final String eventName;
    public final String descr;
    public final long eventTime;
    public final long duration;
    public final JSONObject jsonObject;
    public final Context context;

    public MonitorEventTask(String eventType, String eventName, String descr, long eventTime, long duration,
            JSONObject jsonObject, Context context) {
        this.eventType = eventType;
        this.eventName = eventName;
        this.descr = descr;
        this.eventTime = eventTime;
        this.duration = duration;
        this.jsonObject = jsonObject;
        this.context = context;
    }

    public void execute() {
        EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        try {
            AppLog.onEvent(context, eventType, eventName, descr, eventTime, duration, jsonObject);
        } catch (Throwable ignored) {
        }
    }
}
