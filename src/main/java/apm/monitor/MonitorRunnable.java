package apm.monitor;

/**
 * The body of the "APM-Monitor" thread: it takes the queued items one by one, waiting while the
 * queue is empty, and hands each valid one to every observer. An observer that throws does not
 * stop the others or the thread.
 */
public class MonitorRunnable implements Runnable {
    @Override
    public void run() {
        while (true) {
            Reportable reportable;
            try {
                reportable = Monitor.reportQueue.take();
            } catch (InterruptedException e) {
                // Interrupting the thread stops the monitor; a later enqueue does not restart it.
                Thread.currentThread().interrupt();
                return;
            }
            if (!reportable.isValid()) {
                continue;
            }
            for (Observer observer : Monitor.observers) {
                try {
                    observer.onReport(reportable);
                } catch (Throwable ignored) {
                    // isolate observer failures
                }
            }
        }
    }
}
