/*
 * Runs doInBackground on one shared worker thread, then posts the result to the main looper, where
 * onPostExecute receives it.
 */
package app.login.store.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<T> {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 使用单线程执行
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Tasks run one at a time, in the order they were submitted, because the executor has a single
     * thread.
     */
    public final void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T result = doInBackground();
                    mainHandler.post(new PostResultRunnable(BackgroundTask.this, result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 异步执行
     */
    public abstract T doInBackground();

    /**
     * 主线程返回结果
     */
    public abstract void onPostExecute(T data);

}
