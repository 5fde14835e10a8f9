/*
 * Factory that creates a new MonitorLogManagerImpl on each get call; the delegate argument is
 * unused.
 */
package app.apm.bridge;

import com.bytedance.apm.impl.MonitorLogManagerImpl;
import com.bytedance.apm.internal.ApmDelegate;

import app.service.locator.Factory;

public class MonitorLogManagerProvider implements Factory {
    public MonitorLogManagerProvider(ApmDelegate delegate) {}

    @Override
    public Object get() {
        return new MonitorLogManagerImpl();
    }
}
