// Stand-in for the maker's APM SDK core (com.bytedance.apm.internal.ApmDelegate): the process-wide delegate and its per-module switch.
package com.bytedance.apm.internal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The APM delegate of the process, reached as ApmDelegate.f_2.OooO00o. OooO0O0(module) tells
 * whether an APM module is switched on; modules are switched on by the host's APM setup.
 */
public class ApmDelegate {
    /**
     * Names of the APM modules that are on.
     */
    public final Set<String> enabledModules = new CopyOnWriteArraySet<>();

    /**
     * Holder of the single delegate.
     */
    public static final class f_2 {
        public static final ApmDelegate OooO00o = new ApmDelegate();
    }

    /**
     * True when the named module is on; null is never on.
     */
    public boolean OooO0O0(String moduleName) {
        return moduleName != null && enabledModules.contains(moduleName);
    }
}
