/*
 * Defers a call to DeepLinkManager.removeMatchingFilters for one scheme string until run,
 * rejecting a null scheme at that point.
 */
package app.deeplink;

import kotlin.jvm.internal.Intrinsics;

public final class SchemeOpenTask implements Runnable {
    public final String schema;

    public SchemeOpenTask(String schema) {
        this.schema = schema;
    }

    @Override
    public final void run() {
        String schema = this.schema;
        Intrinsics.checkNotNullParameter(schema, "$schema");
        DeepLinkManager instance = DeepLinkManager.INSTANCE;
        DeepLinkManager.removeMatchingFilters(schema);
    }
}
