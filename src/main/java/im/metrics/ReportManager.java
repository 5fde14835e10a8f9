/*
 * Collects client metric entries, samples them, and sends them through ReportClientMetricsHandler,
 * either at once or in batches. Entries that are not immediate wait in a copy-on-write pending
 * list. A delayed message 0 on the manager's own handler thread flushes them after one second, or
 * they are flushed inline once 100 are pending. The database helpers sample with a rate taken from
 * the settings JSON or from cached preferences.
 */
package im.metrics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.im.core.proto.ClientMetricType;

import app.im.model.MetricEntry;
import app.util.CommonUtils;
import im.link.ConfigProvider;
import im.link.LinkLog;
import im.order.ReportConfig;
import im.session.base.ImContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ReportManager implements Handler.Callback {
    public ReportClientMetricsHandler sender = new ReportClientMetricsHandler();
    public List<MetricEntry> pending = new CopyOnWriteArrayList<>();

    public Handler handler;

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    public static volatile ReportManager instance;
    public static boolean ready = false;

    public ReportManager() {
        HandlerThread handlerThread = CommonUtils.startHandlerThread("ReportManager-Thread");
        handler = new Handler(handlerThread.getLooper(), this);
        ready = true;
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }


    public void reportDbOpFailure(String method, int errorCode, Throwable error) {
        reportMetric(ClientMetricType.COUNTER, "db_op_fail", 1L, null, false, getDbReportRate());
    }

    /**
     * The settings JSON, when present, takes priority over the stored preference.
     */
    public final double getDbReportRate() {
        JSONObject settings = ReportConfig.settings;
        if (settings != null) {
            return settings.optDouble("dbReportRate");
        }
        // Cache the locally stored rate (default 2%) when no settings are available
        if (ReportConfig.dbReportRate == null) {
            ConfigProvider.getInstance();
            ReportConfig.dbReportRate = ConfigProvider.store.prefs.getFloat("db_report_rate", 0.02F);
        }
        return ReportConfig.dbReportRate;
    }

    /**
     * Math.random is in [0, 1), so a rate of 0.02 passes about 2 calls in 100, and a rate of 0 or
     * below never passes. A rate of exactly 1.0 returns early without drawing a random number.
     */
    public final boolean shouldReport(double reportRate) {
        if (reportRate == 1.0) {
            return true;
        }
        if (Math.random() < reportRate) {
            return true;
        }
        return false;
    }

    public void report(ClientMetricType type, String name, long value, Map<String, String> tags) {
        reportMetric(type, name, value, tags, false, 1);
    }

    public void addReports(List<MetricEntry> data, boolean immediate, float reportRate) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (!shouldReport(reportRate)) {
            return;
        }
        if (immediate) {
            LinkLog.logDebug(CommonUtils.newBuilderWithText("ReportManager report immediate:").append(data.size()).toString());
            sender.reportMetrics(0, data);
            return;
        }
        pending.addAll(data);
        // With 99 entries pending, adding one reaches the limit. The batch is then sent on the
        // caller's thread, and the timer is cancelled because nothing is left to flush.
        if (pending.size() >= 100) {
            flushPending();
            handler.removeMessages(0);
            return;
        }
        // Only one timer runs at a time. The first queued entry opens a one-second window, and
        // later entries join it without pushing it back.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, Math.max(1000L, 1000L));
        }
    }

    public void reportMetric(ClientMetricType type, String name, long value, Map<String, String> tags, boolean immediate, double sampleRate) {
        // Sampling happens here, before the entry is built. The disabled check below then decides
        // whether the entry is queued at all.
        if (!shouldReport(sampleRate)) {
            return;
        }
        MetricEntry metricEntry = new MetricEntry(type, name, value, tags);
        if (!ImContext.getInstance().bridge.isReportDisabled()) {

            // 其他指标统一放到一个长队列中进行上报
            // 这里不处理上报采样率，并默认上报采样率为1
            addReports(Collections.singletonList(metricEntry), immediate, 1);
        }
    }

    public final void flushPending() {
        LinkLog.logDebug(CommonUtils.newBuilderWithText("ReportManager reportBatch:").append(pending == null ? null : pending.size()).toString());
        if (pending == null || pending.isEmpty()) {
            return;
        }

        // Sending a snapshot and removing only its entries keeps any entries added during the send
        // for the next flush.
        List<MetricEntry> batch = new ArrayList<>(pending);
        sender.reportMetrics(0, batch);
        for (MetricEntry entry : batch) {
            pending.remove(entry);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            // Only message 0 flushes. Returning true marks every message as handled.
            if (msg.what == 0) {
                flushPending();
            }
        }
        return true;
    }

    public void reportDbOpTime(String method, long startTime) {
        long cost = 0;
        // A start time of zero or below gives a cost of 0. A start 1500 ms ago gives 1500, which
        // is also logged as slow.
        if (startTime > 0) {
            cost = System.currentTimeMillis() - startTime;
        }
        if (cost > 1000) {
            LinkLog.logWithThrowable("ReportManager ", method + " cost " + cost + "ms", null);
        }
        Map<String, String> tagsMap = null;
        // The method tag is attached only when the name is non-empty. Otherwise the metric is sent
        // without tags.
        if (!TextUtils.isEmpty(method)) {
            tagsMap = CommonUtils.singletonMap("db_op_method", method);
        }
        reportMetric(ClientMetricType.TIMER, "db_op_cost", cost, tagsMap, false, getDbReportRate());
    }

    public void reportDbOpStart() {
        reportMetric(ClientMetricType.COUNTER, "db_op_start", 1L, null, false, getDbReportRate());
    }

    public void onDbOpMethod(String method) {
    }
}
