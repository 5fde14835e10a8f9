/*
 * Runs its task by handing it to the load context's single lane instead of running it inline.
 */
package webview.adblock;

public final class RunnableWrapper implements Runnable {

    public final Runnable task;

    public RunnableWrapper(Runnable delegateTask) {
        this.task = delegateTask;
    }

    @Override
    public void run() {
        WebViewLoadContext.postSingle(this.task);
    }
}
