/*
 * Runs on the executor. If a DNS optimizer exists, it asks it for request JSON, marks the first
 * request as sent when the requester is enabled, then sends the built body. On any exception it
 * sets firstResponseCost to -1 (when enabled) and posts a RetryTask to the main thread.
 */
package app.request;

import com.ss.videoarch.strategy.LiveStrategyManager;

import dns.optimizer.DnsOptimizer;

public class SendTask implements Runnable {
    public final StrategyRequester requester;

    public final String body;


    public SendTask(StrategyRequester requester, String body) {
        this.requester = requester;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            DnsOptimizer optimizer = LiveStrategyManager.mDnsOptimizer;
            if (optimizer != null) {
                // The JSON is stored on the requester so that buildBody appends it. With no
                // optimizer, dns keeps its earlier value.
                this.requester.dns = optimizer.getRequestJson(this.requester.enabled, this.body);
            }

            if (this.requester.enabled) {
                optimizer = LiveStrategyManager.mDnsOptimizer;
                if (optimizer != null) {
                    optimizer.hasSentFirstRequest = true;
                    System.currentTimeMillis();
                }
            }

            requester.sender.sendRequest("/api/neptune/v3/sdk/PackLiveSDK", this.requester.buildBody(this.requester.dns));
        } catch (Exception e) {
            e.printStackTrace();
            if (this.requester.enabled) {
                DnsOptimizer optimizer = LiveStrategyManager.mDnsOptimizer;
                if (optimizer != null) {
                    optimizer.firstResponseCost = -1;
                }
            }
            // RetryTask is what clears running. Without it, requestStrategy would drop every later
            // call.
            this.requester.mainThreadHandler.post(new RetryTask(this, null));
            return;
        }
        // sendRequest never returns normally
        throw null;
    }


}
