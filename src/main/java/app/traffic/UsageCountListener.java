/*
 * A CountCallback that holds the UsageCache it was built with.
 */
package app.traffic;

import app.sdk.apm.report.dispatch.CountCallback;

public class UsageCountListener implements CountCallback {
    public final UsageCache cache;

    public UsageCountListener(UsageCache cache) {
        this.cache = cache;
    }
}
