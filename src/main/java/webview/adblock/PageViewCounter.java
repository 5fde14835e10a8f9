/*
 * Sends the accumulated page view count as a single PV event, then resets the counter to zero; a
 * zero count sends nothing.
 */
package webview.adblock;

import java.util.HashMap;
import java.util.Objects;

public class PageViewCounter {
    public static int pageViewCount;

    public static void reportPageViews() {
        if (pageViewCount != 0) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("PV", pageViewCount);
            new HashMap<>();
            EventReporter.report(params);
            // Throws if reporter is null or not a DefaultReporter, and the counter is then not
            // reset.
            Objects.requireNonNull((EventReporter.DefaultReporter) EventReporter.reporter);
            pageViewCount = 0;
        }
    }
}
