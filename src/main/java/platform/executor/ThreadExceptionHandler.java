/*
 * Callback for a throwable that escapes a pool thread's work. DEFAULT_HANDLER logs it at error
 * level with the tag PlatformExecutor.
 */
package platform.executor;

import android.util.Log;

/**
 * 线程中异常捕获
 *
 */
public interface ThreadExceptionHandler {

    /**
     * 默认的异常捕获处理
     */
    ThreadExceptionHandler DEFAULT_HANDLER = new ThreadExceptionHandler() {
        @Override
        public void handleException(Throwable e) {
            Log.e("PlatformExecutor", "Task threw an exception", e);
        }
    };

    void handleException(Throwable e);
}
