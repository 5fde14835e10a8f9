/*
 * When run, invokes doAsyncOnCreate on the shared AsyncLaunch.callback if one is set; the single
 * static instance can be reused.
 */
package app.launch;

public final class AsyncOnCreateRunnable implements Runnable {
    public static final AsyncOnCreateRunnable instance = new AsyncOnCreateRunnable();

    @Override public final void run() {
        LaunchCallback launchCallback = AsyncLaunch.callback;
        if (launchCallback != null) {
            launchCallback.doAsyncOnCreate();
        }
    }
}
