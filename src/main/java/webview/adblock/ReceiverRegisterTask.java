/*
 * Runnable that logs a debug line and then registers a new MSReceiver on the stored context for a
 * single custom action; the config argument is not kept.
 */
package webview.adblock;

import android.content.Context;
import android.content.IntentFilter;

import app.net.probe.WebViewLogger;
import app.util.CommonUtils;

import com.bytedance.lynx.webview.util.MSReceiver;

public class ReceiverRegisterTask implements Runnable {
    public final Context context;

    public ReceiverRegisterTask(DownloadConfig config, Context context) {
        this.context = context;
    }

    public void run() {
        IntentFilter filter = CommonUtils.createActionFilter("com.bytedance.lynx.webview.util.MSACTION");
        WebViewLogger.logDebug("on call initReceiver");
        // Each run registers a fresh receiver instance.
        context.registerReceiver(new MSReceiver(), filter);
    }
}
