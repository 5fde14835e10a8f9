/*
 * Starts the loaded web engine on the thread that runs this task by reflectively calling
 * startWebEngineOnUiThread on the loader's provider object. The start time goes into PerfTimer
 * before the call, and the span is recorded in finally, so the timing and the trace section close
 * even when the reflective call fails; failures are only logged and printed.
 */
package webview.adblock;

import android.os.SystemClock;
import android.os.Trace;

import app.net.probe.WebViewLogger;

public class WebEngineStartTask implements Runnable {

    public final DownloadConfig loader;

    public WebEngineStartTask(DownloadConfig loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        WebViewLogger.logDebug("TT_WEBVIEW", "doStartWebEngine startWebEngineOnUiThread");
        Trace.beginSection("LibraryLoader.doStartWebEngine");
        PerfTimer.firstStart = SystemClock.elapsedRealtime();
        try {
            Class.forName("com.bytedance.webview.chromium.WebViewChromiumFactoryProviderWrapper")
                    .getMethod("startWebEngineOnUiThread").invoke(this.loader.provider);
        } catch (Exception e) {
            WebViewLogger.logInfo("TT_WEBVIEW", "doStartWebEngine error:" + e.toString());
            e.printStackTrace();
        }
        finally {
            PerfTimer.recordFirstSpan();
            Trace.endSection();
        }
    }
}
