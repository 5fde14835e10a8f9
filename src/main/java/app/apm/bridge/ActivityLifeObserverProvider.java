/*
 * Supplies the shared ActivityLifeObserver singleton through the locator's Factory interface; the
 * delegate given to the constructor is ignored.
 */
package app.apm.bridge;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.apm.internal.ApmDelegate;

import app.service.locator.Factory;

public class ActivityLifeObserverProvider implements Factory {
    public ActivityLifeObserverProvider(ApmDelegate delegate) {}

    @Override
    public Object get() {
        return ActivityLifeObserver.getInstance();
    }
}
