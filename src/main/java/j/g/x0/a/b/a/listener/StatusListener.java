/*
 * Follows a task through start, retry, integer progress, finish and error.
 */
package j.g.x0.a.b.a.listener;

public interface StatusListener {
    public void onStart();

    public void onRetry();

    public void onProgress(int progress);

    public void onFinish();

    public void onError(Throwable throwable);
}
