/*
 * Reads the clipboard into a new state and measures in milliseconds how long that read took. It
 * then passes the state, the data and the elapsed time to AppLogListener.onClipboardChecked on the
 * current thread.
 */
package app.deeplink3;

import android.content.ClipData;

import account.api.job.ShareUtilsKt;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import sdk.ug.deeplink.core.impl.AppLogListener;

public final class TimedCheckTask implements Runnable {
    @Override
    public void run() {
        ClipboardState state = new ClipboardState();
        long time = System.currentTimeMillis();
        ClipData data = ShareUtilsKt.getClipboardData(DeepLinkApi.getApplication(), state);
        AppLogListener.onClipboardChecked(state, data, System.currentTimeMillis() - time);
    }
}
