/*
 * Runs deletion of the given packages off the caller's path as a Runnable, reporting through the
 * listener, and always signals finish to RoomEvents.
 */
package app.cleanup;

import android.content.Context;

import app.gecko.listener.GeckoUpdateListener;
import app.sdk.gecko.stats.RoomEvents;

import gecko.sdk.util.GeckoUtils;

import java.util.List;

public final class ClearTask implements Runnable {
    public final Context context;
    public final List files;
    public final GeckoUpdateListener listener;

    public ClearTask(Context context, List files, GeckoUpdateListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    public void run() {
        try {
            GeckoUtils.deleteAndReportPackages(this.context, this.files, this.listener);
        } catch (Exception ignored) {
            // 数据清理失败
        } finally {
            // In finally, so the finish event fires whether deletion returns normally or throws.
            RoomEvents.onFinish();
        }

    }
}
