package app.report;

import java.util.LinkedList;

public class ReportFlusher implements Runnable {
  public final ReportQueue reporter;

  public ReportFlusher(ReportQueue reporter) {
    this.reporter = reporter;
  }

  @Override
  public void run() {
    // Drain the pending events under the lock, then dispatch them outside it
    LinkedList<ReportEvent> reportEvents;
    // Locks the queue's own list, so code adding events must synchronize on that same list.
    synchronized (reporter.pendingEvents) {
      reportEvents = new LinkedList<>(reporter.pendingEvents);
      reporter.pendingEvents.clear();
    }

    // Events queued during dispatch wait for the next run.
    for (ReportEvent reportEvent : reportEvents) {
      reporter.dispatch(reportEvent);
    }
  }
}
