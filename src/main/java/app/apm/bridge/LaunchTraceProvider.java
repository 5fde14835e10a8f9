/*
 * Factory that returns a new LaunchTraceImpl on each get call and ignores the delegate it
 * receives.
 */
package app.apm.bridge;

import com.bytedance.apm.impl.LaunchTraceImpl;
import com.bytedance.apm.internal.ApmDelegate;

import app.service.locator.Factory;

public class LaunchTraceProvider implements Factory {
    public LaunchTraceProvider(ApmDelegate delegate) {}

    @Override
    public Object get() {
        return new LaunchTraceImpl();
    }
}
