/*
 * A Callable whose result is always -1L, the tracker's "no timestamp yet" value; its constructor
 * argument is ignored.
 */
package app.audit.background;

import java.util.concurrent.Callable;

public class MinusOneTimeCallable implements Callable {
    public MinusOneTimeCallable(BackgroundStateTracker tracker) {
    }

    @Override
    public Object call() throws Exception {
        return -1L;
    }
}
