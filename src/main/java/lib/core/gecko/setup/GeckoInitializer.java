package lib.core.gecko.setup;

import gecko.sdk.util.GeckoUtils;
import j.g.gecko.GeckoConfig2;
import lib.core.gecko.task.loop.LoopManager;

/**
 * The last step of the update SDK's init: with the loop manager's config in place, the clean-up
 * statistics kept from earlier runs are reported on the config's network executor.
 */
public final class GeckoInitializer {
    private GeckoInitializer() {
    }

    public static void initialize() {
        final GeckoConfig2 config = LoopManager.getInstance().config;
        if (config == null) {
            return;
        }
        config.netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                GeckoUtils.reportCleanStatistics(config);
            }
        });
    }
}
