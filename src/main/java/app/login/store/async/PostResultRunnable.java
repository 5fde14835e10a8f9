/*
 * Carries a finished task and its result to the main thread, where run passes the result to the
 * task's onPostExecute.
 */
package app.login.store.async;

public class PostResultRunnable implements Runnable {

    public final BackgroundTask task;

    public final Object result;

    public PostResultRunnable(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.onPostExecute(result);
    }
}
