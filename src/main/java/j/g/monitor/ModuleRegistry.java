/*
 * Lazily created singleton through a holder class; building it asks ServiceRegistry for the
 * MonitorService instance and discards the result.
 */
package j.g.monitor;

import app.core.monitor.event.MonitorService;
import apm.registry.ServiceRegistry;

public class ModuleRegistry {
    public static final class InstanceHolder {
        public static final ModuleRegistry INSTANCE = new ModuleRegistry();
    }

    private ModuleRegistry() {
        ServiceRegistry.getInstance(MonitorService.class);
    }

}
