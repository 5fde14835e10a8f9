/*
 * A LoadCompleteCallback that holds the UsageCache passed in at construction.
 */
package app.traffic;

import app.sdk.apm.report.dispatch.LoadCompleteCallback;

public class UsageTimeListener implements LoadCompleteCallback {
    public final UsageCache cache;

    public UsageTimeListener(UsageCache cache) {
        this.cache = cache;
    }
}
