/*
 * Runs on the main thread after a SendTask fails. It clears the requester's running flag and
 * counts the attempt. Once retryCount exceeds five it sets retryFailStop and stops; otherwise it
 * queues a DelayedSend ten seconds out.
 */
package app.request;

import com.ss.videoarch.strategy.LiveStrategyManager;

import dns.optimizer.DnsOptimizer;

public class RetryTask implements Runnable {
    public final SendTask myTask;


    public RetryTask(SendTask myTask, Object arg) {
        this.myTask = myTask;
    }

    @Override
    public void run() {
        this.myTask.requester.running = false;
        this.myTask.requester.retryCount++;
        if (this.myTask.requester.retryCount > 5) {
            DnsOptimizer optimizer = LiveStrategyManager.mDnsOptimizer;
            if (optimizer != null) {
                optimizer.retryFailStop = true;
            }
            return;
        }

        // Drops every pending callback on the handler, so only this resend stays queued.
        this.myTask.requester.mainThreadHandler.removeCallbacksAndMessages((Object) null);
        this.myTask.requester.mainThreadHandler.postDelayed(new DelayedSend(this.myTask.requester, this.myTask.body), 10000L);
    }


}
