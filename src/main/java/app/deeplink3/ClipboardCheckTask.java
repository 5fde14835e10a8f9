/*
 * Reads the current clipboard and runs the shared matcher's scheme check on it. If reading or
 * matching throws, it dispatches empty values with null ClipData for the same state.
 */
package app.deeplink3;

import account.api.job.ShareUtilsKt;

public class ClipboardCheckTask implements Runnable {
    public final ClipboardMatcher matcher;

    public ClipboardCheckTask(ClipboardMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public void run() {
        ClipboardState state = new ClipboardState();
        try {
            // The current time in milliseconds is passed as the duration, so it is positive and
            // matchScheme always builds a monitor report.
            this.matcher.matchScheme(state,
                    System.currentTimeMillis(),
                    ShareUtilsKt.getClipboardData(matcher.application, state));
        } catch (Throwable ignored) {
            ShareUtilsKt.dispatchClipboardData(state, "", "", null);

        }
    }
}
