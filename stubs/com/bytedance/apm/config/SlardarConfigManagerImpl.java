// Stand-in for the maker's APM SDK settings manager (com.bytedance.apm.config.SlardarConfigManagerImpl,
// not served by any registry): only the per-metric-type switches the app reads.
package com.bytedance.apm.config;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SlardarConfigManagerImpl {
    /**
     * Metric types whose switch is on.
     */
    public final Set<String> enabledMetricTypes = new CopyOnWriteArraySet<>();

    /**
     * True when the metric type's switch is on; null is never on.
     */
    public boolean getMetricTypeSwitch(String type) {
        return type != null && enabledMetricTypes.contains(type);
    }
}
