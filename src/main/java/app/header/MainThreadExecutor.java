/*
 * Runs tasks on the handler's looper thread. A task runs inline when the caller is already on that
 * thread and is otherwise posted to the handler's queue. The HeaderManager argument is ignored.
 */
package app.header;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    public final Handler handler;

    public MainThreadExecutor(HeaderManager defaultLoader, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if(handler.getLooper() == Looper.myLooper()) {
            command.run();
        } else {
            this.handler.post(command);
        }
    }
}
