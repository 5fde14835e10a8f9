package app.launch;

/**
 * Shared instance that runs the callback's before-end step and then counts down readyLatch.
 */
public final class AsyncBeforeOnCreateEndRunnable implements Runnable {
    public static final AsyncBeforeOnCreateEndRunnable instance = new AsyncBeforeOnCreateEndRunnable();

    @Override
    public final void run() {
        LaunchCallback launchCallback = AsyncLaunch.callback;
        if (launchCallback != null) {
            // If this call throws, the countdown below is skipped.
            launchCallback.doAsyncBeforeOnCreateEnd();
        }
        // Released even without a callback so waiters are not blocked
        AsyncLaunch.readyLatch.countDown();
    }
}
