package sdk.tracker.applog.util;

import analytics.sdk.ServiceParams;

/**
 * The upload endpoints used when the app's config gives none: keys are the batch upload URLs,
 * values the real-time ones.
 */
public final class DefaultServiceParams {
    public static final ServiceParams DEFAULT;

    static {
        ServiceParams.Builder builder = new ServiceParams.Builder();
        builder.urlHost = "https://applog.example";
        builder.urlPath = "/app_log/";
        builder.keys = new String[]{builder.urlHost + builder.urlPath};
        builder.values = new String[]{builder.urlHost + "/app_log_realtime/"};
        DEFAULT = builder.build();
    }

    private DefaultServiceParams() {
    }
}
