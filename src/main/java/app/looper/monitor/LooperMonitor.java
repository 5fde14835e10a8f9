/*
 * Tracks main-thread message dispatch by hooking the main Looper's logging printer. install() puts
 * a LogUtils.MultiPrinter on the Looper, keeps any printer already set, and adds a printer whose
 * '>' and '<' lines drive dispatchMessage. Each dispatch stamps shared times on BaseCollector,
 * then starts or stops the primary collector and every registered collector. While counting is
 * set, the time spent inside dispatchMessage is summed and later posted to the callback.
 */
package app.looper.monitor;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import app.monitor.trace.TraceCallbacks.TraceListener;
import app.monitor.trace.TraceTask;
import app.thread.AsyncEventManager;
import net.LogUtils;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

public class LooperMonitor {
    /**
     * Copy-on-write, so the index loop in dispatchMessage can run while the list is changed.
     */
    public static final CopyOnWriteArrayList<BaseCollector> monitors = new CopyOnWriteArrayList();
    public static BaseCollector primaryMonitor;
    public static volatile boolean installed;
    public static volatile boolean counting = false;
    public static long totalCostNanos = 0L;
    public static int sampleCount = 0;

    public static void dispatchMessage(boolean isBegin, String msg) {
        long start = System.nanoTime();
        // Stamped before any collector runs so all of them read the same times; for example
        // 5,000,000,000 ns becomes 5000 ms.
        BaseCollector.firstTimestamp = start / 1000000L;
        BaseCollector.lastTimestamp = SystemClock.currentThreadTimeMillis();
        // The primary collector starts before the others and stops after them, so its span
        // encloses theirs.
        if (isBegin && primaryMonitor != null && primaryMonitor.isRunning()) {
            primaryMonitor.start(msg);
        }
        for (int i = 0; i < monitors.size(); ++i) {
            BaseCollector m = monitors.get(i);
            if (m != null && m.isRunning()) {
                if (isBegin) {
                    // The running flag keeps a repeated begin line from restarting a collector
                    // already inside a message.
                    if (!m.running) {
                        m.start(msg);
                    }
                } else if (m.running) {
                    m.stop(msg);
                }
            } else if (!isBegin && m.running) {
                m.stop("");
            }
        }
        if (!isBegin && primaryMonitor != null && primaryMonitor.isRunning()) {
            primaryMonitor.stop("");
        }
        if (counting) {
            totalCostNanos = totalCostNanos + (System.nanoTime() - start);
            // 累计足够多的消息后,把分发耗时交给回调处理并重新计数
            if (sampleCount++ >= 1000) {
                if (callback != null) {
                    Callback2 current = callback;
                    long cost = totalCostNanos;
                    TraceListener listener = (TraceListener) current;
                    AsyncEventManager.Holder.INSTANCE.post(new TraceTask(listener, cost));
                }
                sampleCount = 0;
                totalCostNanos = 0L;
                counting = false;
            }
        }
    }

    public static Printer loggingPrinter;
    public static volatile Callback2 callback;

    public static void install() {
        if (!installed) {
            installed = true;

            loggingPrinter = new Printer() {
                @Override
                public void println(String text) {
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    // The main Looper logs a '>' line before dispatching a message and a '<' line
                    // after it; other lines are ignored.
                    if (text.charAt(0) == '>') {
                        dispatchMessage(true, text);
                    } else if (text.charAt(0) == '<') {
                        dispatchMessage(false, text);
                    }
                }
            };

            // 替换主线程 Looper 的日志 Printer,并保留原有的 mLogging
            if (!LogUtils.logEnabled) {
                LogUtils.logEnabled = true;
                LogUtils.multiPrinter = new LogUtils.MultiPrinter();
                Printer originPrinter = null;
                try {
                    // Reads the private mLogging field so an earlier printer keeps receiving
                    // lines; if reflection fails it stays null and nothing is kept.
                    Field loggingField = Class.forName("android.os.Looper").getDeclaredField("mLogging");
                    loggingField.setAccessible(true);
                    originPrinter = (Printer) loggingField.get(Looper.getMainLooper());
                } catch (Exception ignored) {
                }
                LogUtils.printer = originPrinter;
                if (originPrinter != null) {
                    LogUtils.multiPrinter.printers.add(originPrinter);
                }
                Looper.getMainLooper().setMessageLogging(LogUtils.multiPrinter);
            }
            Printer printer = loggingPrinter;
            // The contains check prevents registering the same printer twice.
            if (printer != null && !LogUtils.multiPrinter.bufferedPrinters.contains(printer)) {
                LogUtils.multiPrinter.bufferedPrinters.add(printer);
                LogUtils.multiPrinter.pendingFlush = true;
            }
        }
    }

    public interface Callback2 {
    }
}
