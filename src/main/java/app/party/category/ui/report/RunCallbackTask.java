/*
 * Deferred task that asks an ExposureTracker to recheck which items are visible. It does nothing
 * when no tracker was given.
 */
package app.party.category.ui.report;

import app.exposure.ExposureTracker;

public final class RunCallbackTask implements Runnable {
    public final ExposureTracker exposureTracker;

    public RunCallbackTask(ExposureTracker exposureTracker) {
        this.exposureTracker = exposureTracker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ExposureTracker exposureTracker = this.exposureTracker;
        if (exposureTracker != null) {
            exposureTracker.checkVisibleItems();
        }
    }
}
