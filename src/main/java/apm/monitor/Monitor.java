package apm.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class Monitor {

    public static List<Observer> observers = new CopyOnWriteArrayList<>();

    public static LinkedBlockingQueue<Reportable> reportQueue = new LinkedBlockingQueue<>();

    public static volatile boolean monitorStarted = false;

    /**
     * Adds data to the report queue and starts the monitor thread on first use.
     * @param reportable Data to report.
     */
    public static void enqueue(Reportable reportable) {
        if (reportable == null) {
            return;
        }
        // The item is queued before the thread starts, so early items are kept. Offer on this
        // unbounded queue does not reject.
        reportQueue.offer(reportable);
        // Double-checked start: the volatile flag and class lock start at most one monitor thread,
        // even under concurrent enqueues.
        if (!monitorStarted) {
            synchronized (Monitor.class) {
                if (!monitorStarted) {
                    monitorStarted = true;
                    new Thread(new MonitorRunnable(), "APM-" + "Monitor").start();
                }
            }
        }
    }


}
