package app.log.data;

import analytics.sdk.LifecycleListener;

/**
 * A registered A/B test source: resolves the ab_sdk_version reported for an SDK version.
 */
public class AbTestSource implements LifecycleListener {

    public interface Source {
        String resolve(String sdkVersion);
    }

    public final Source source;

    public AbTestSource(Source source) {
        this.source = source;
    }
}
