/*
 * Base for periodic jobs that run one attempt per tryRun call and report how long the caller
 * should wait before the next call. Subclasses supply the request, its name, the interval, the
 * retry delays and whether a network is needed. lastRunTime and failureCount carry over between
 * calls, so each job needs its own instance.
 */
package sytetia;

import android.content.Context;

import app.network.util.NetworkUtils;

import org.json.JSONException;

public abstract class RetryScheduler {

    public final Context context;
    public long lastRunTime;

    public boolean started;

    public int failureCount;

    public RetryScheduler(Context context) {
        this.context = context;
    }

    public RetryScheduler(Context context, long lastRunTime) {
        this.context = context;
        this.lastRunTime = lastRunTime;
    }

    public static class Result {
        // 0: 成功, 1: 网络未就绪, 2: 时间未到, 3: 失败
        public int status;
        public boolean success;
        /**
         * Milliseconds the caller should wait before calling tryRun again.
         */
        public long delay;
    }

    public final Result tryRun() {
        boolean success = false;
        int status;
        long delay;
        // 检查网络
        if (isNetworkRequired() && !NetworkUtils.isNetworkAvailable(context)) {
            // Without a network the wait is a fixed 60 s, and failureCount stays unchanged.
            delay = 60000L;
            status = 1;
            Logger2.info("network not ready. delay " + 60000L + " ms do " + getName());
        } else {
            long interval = getInterval();
            // This is the earliest time the next run is due; with lastRunTime 0, it lies far in
            // the past, so the first call runs at once.
            long lastFinishTime = lastRunTime + interval;
            long currentTime = System.currentTimeMillis();

            // 允许误差1秒
            if (lastFinishTime <= currentTime + 1000) {
                boolean result;
                try {
                    result = sendRequest();
                } catch (Exception e) {
                    Logger2.error(e);
                    // A thrown exception counts the same as a false result.
                    result = false;
                }
                if (result) {
                    failureCount = 0;
                    // The time is taken after the request finishes, so the next interval counts
                    // from the end of this run.
                    lastRunTime = System.currentTimeMillis();
                    success = true;
                    status = 0;
                    delay = getInterval();
                } else {
                    long[] retryDelays = getRetryDelays();
                    // Cycles through the delays: with {5000, 30000}, the first three failures wait
                    // 5000, 30000 and 5000 ms; getRetryDelays must return a non-empty array.
                    delay = retryDelays[failureCount++ % retryDelays.length];
                    status = 3;
                }
                Logger2.logger.log(getName() + " worked:" + result + " " + delay, null);
            } else {
                // The remaining time until the run is due, for example 10000 ms if the due time is
                // 10 s ahead.
                delay = lastFinishTime - currentTime;
                status = 2;
                Logger2.debug("time not ready. need " + delay);
            }
        }
        Result result1 = new Result();
        result1.status = status;
        result1.success = success;
        result1.delay = delay;
        return result1;
    }

    public abstract boolean sendRequest() throws JSONException;

    public abstract String getName();

    public abstract long[] getRetryDelays();

    public abstract boolean isNetworkRequired();

    public abstract long getInterval();
}
