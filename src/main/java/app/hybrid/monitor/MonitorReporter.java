/*
 * Packs a report's fields into a ReportData and passes it to FriendListAdapter.report, moving that
 * call off the main thread when needed. report fills in defaults before calling sink. sink lazily
 * creates a shared pool stored in ExecutorHolder, guarded by that class's lock.
 */
package app.hybrid.monitor;

import android.os.Looper;

import com.bytedance.android.monitor.HybridMonitor;

import core.support.FriendListAdapter;

import app.hybrid.monitor.report.ReportData;
import app.monitor.webview.DefaultWebViewMonitor;
import app.monitor.webview.WebViewMonitor;
import app.monitor.executor.ExecutorHolder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MonitorReporter {

    public WebViewMonitor defaultMonitor = new DefaultWebViewMonitor();

    public void report(String url, String name, String scene, JSONObject extra, JSONObject category, JSONObject metric, JSONObject attachments, boolean immediate, WebViewMonitor monitor) {
        ReportData reportData = new ReportData();
        reportData.scene = scene;
        reportData.name = name;
        reportData.url = url;
        reportData.category = category;
        // A null metric becomes an empty JSONObject, so metrics is never null. Extra, category and
        // attachments stay null when passed null.
        reportData.metrics = metric != null ? metric : new JSONObject();

        reportData.extra = extra;
        reportData.attachments = attachments;
        // With no monitor passed, the custom report monitor from HybridMonitor is used instead.
        reportData.monitor = monitor != null ? monitor : HybridMonitor.getInstance().getCustomReportMonitor();
        reportData.immediate = immediate;

        this.sink(reportData);
    }

    // Off the main thread the report is handled directly; on it, it is handed to a shared pool.
    public void sink(final ReportData reportData) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The null check runs under the ExecutorHolder class lock, so the pool is created at
            // most once among threads taking that lock.
            synchronized (ExecutorHolder.class) {
                if (ExecutorHolder.executor == null) {
                    // Four core threads, at most eight, idle extras end after 15 seconds. The
                    // queue is unbounded, so it never fills and the pool never grows past four
                    // threads. The discard policy then drops tasks only once the pool is shut
                    // down.
                    ExecutorHolder.executor = new ThreadPoolExecutor(
                            4, 8,
                            15, TimeUnit.SECONDS,
                            new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());
                }
            }
            ExecutorHolder.executor.submit(new Runnable() {
                @Override
                public void run() {
                    FriendListAdapter.report(reportData);
                }
            });
        } else {
            FriendListAdapter.report(reportData);
        }
    }
}
