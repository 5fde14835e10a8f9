/*
 * Coordinates strategy requests in two ways. requestStrategy runs a SendTask on the executor,
 * guarded by the running flag. fetchStrategy does the same work on the caller's thread and
 * schedules its own retries on a given handler. Both build a JSON body from the fixed settings
 * fragment plus any DNS JSON, and stop retrying by setting retryFailStop once retryCount exceeds
 * five. SendTask and RetryTask read and write running, retryCount and dns directly.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;

import app.util.CommonUtils;

import com.ss.videoarch.strategy.LiveStrategyManager;

import dns.optimizer.DnsOptimizer;

import java.util.HashSet;
import java.util.Set;

public class StrategyRequester {
    final public RequestSender sender;
    public final Set<StrategyListener> mListeners = new HashSet();
    final public ExecutorHolder executors;
    /**
     * requestStrategy sets this, and only RetryTask clears it.
     */
    public boolean running = false;
    /**
     * Shared by both retry paths and never reset, so earlier failures count toward the limit of
     * five.
     */
    public int retryCount = 0;
    /**
     * Bound to the main looper, so RetryTask and DelayedSend run on the main thread.
     */
    final public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The fragment has no outer braces because buildBody adds them.
     */
    public String mRequestStr = "\n" +
            "    \"RecommendSettingsRequest\":{\n" +
            "        \"Enabled\":true,\n" +
            "        \"BusinessInfo\":{\n" +
            "            \"ProjectKeys\":[\"live_stream_strategy_engine\"]\n" +
            "        }\n"+
            "    }";

    public String dns = "";

    public StrategyRequester(ExecutorHolder executors, RequestSender sender) {
        this.executors = executors;
        this.sender = sender;
    }

    public boolean enabled = true;

    /**
     * With dns set to "X":1 the result is {fragment,"X":1}, and an empty dns gives just
     * {fragment}. A null dns throws NullPointerException at equals.
     */
    public String buildBody(String dns) {
        StringBuilder sb =CommonUtils.newBuilderWithText("{");
        sb.append(mRequestStr);
        if (!dns.equals("")) {
            sb.append(",");
            sb.append(dns);
        }
        sb.append("}");
        return sb.toString();
    }

    public void fetchStrategy(String tag, Handler handler) {
        try {
            DnsOptimizer optimizer = LiveStrategyManager.mDnsOptimizer;
            if (optimizer != null) {
                this.dns = optimizer.getRequestJson(enabled, tag);
            }

            if (enabled) {
                optimizer = LiveStrategyManager.mDnsOptimizer;
                if (optimizer != null) {
                    optimizer.hasSentFirstRequest = true;
                    System.currentTimeMillis();
                }
            }

            sender.sendRequest("/api/neptune/v3/sdk/PackLiveSDK", this.buildBody(this.dns));
        } catch (Exception e1) {
            e1.printStackTrace();
            if (enabled) {
                DnsOptimizer optimizer = LiveStrategyManager.mDnsOptimizer;
                if (optimizer != null) {
                    optimizer.firstResponseCost = -1;
                }
            }

            retryCount++;
            if (retryCount > 5) {
                DnsOptimizer optimizer = LiveStrategyManager.mDnsOptimizer;
                if (optimizer != null) {
                    optimizer.retryFailStop = true;
                }

                return;
            }

            // This clears all pending callbacks and messages on the caller's handler, not only
            // earlier retries.
            handler.removeCallbacksAndMessages((Object) null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each retry reuses the same tag and handler.
                    StrategyRequester.this.fetchStrategy(tag, handler);
                }
            }, 10000L);
            return;
        }
        // sendRequest never returns normally
        throw null;
    }


    public void requestStrategy(final String tag) {
        // Calls are dropped from the moment a SendTask is queued until its RetryTask runs.
        if (running) {
            return;
        }

        running = true;
        SendTask sendTask = new SendTask(this, tag);
        executors.executor.execute(sendTask);

    }

    public interface StrategyListener {

    }
}
