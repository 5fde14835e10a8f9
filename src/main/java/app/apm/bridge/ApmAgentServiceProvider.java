/*
 * Factory that builds a new ApmAgentServiceImpl on every get call; the constructor's delegate
 * argument is not kept.
 */
package app.apm.bridge;

import com.bytedance.apm.impl.ApmAgentServiceImpl;
import com.bytedance.apm.internal.ApmDelegate;

import app.service.locator.Factory;

public class ApmAgentServiceProvider implements Factory {
    public ApmAgentServiceProvider(ApmDelegate delegate) {}

    @Override
    public Object get() {
        return new ApmAgentServiceImpl();
    }
}
