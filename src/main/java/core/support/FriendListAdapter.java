package core.support;

import app.hybrid.monitor.report.ReportData;

/**
 * Hands a hybrid monitor report to the monitor it names.
 */
public final class FriendListAdapter {

    private FriendListAdapter() {
    }

    public static void report(ReportData reportData) {
        reportData.monitor.monitorStatusAndDuration(reportData.name, 0, reportData.category, reportData.metrics);
    }
}
