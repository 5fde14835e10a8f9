/*
 * Wraps an AdblockRefresher in a Runnable that calls refresh() when run and, depending on the
 * repeat flag, posts a new copy of itself to the delayed IO queue.
 */
package webview.adblock;

public class PeriodicTask implements Runnable {
    public final AdblockRefresher task;
    public final boolean repeat;

    public PeriodicTask(AdblockRefresher task, boolean repeat) {
        this.task = task;
        this.repeat = repeat;
    }

    @Override
    public void run() {
        task.refresh();
        if (repeat) {
            return;
        }
        // run again after 20 minutes
        WebViewLoadContext.postDelayedIo(new PeriodicTask(task, repeat), 1200_000L);
    }
}
