/*
 * Abstract holder that lazily caches a listener instance and a shared context, both taken from the
 * Extension returned by createOwner. Each getter calls createOwner only while its cached field is
 * null, so a null target or context is fetched again on the next call.
 */
package core.holder;

import ext.core.Extension;
import ext.core.context.ContextMarker;
import ext.core.context.Listener;

public abstract class ProviderHolder<T extends Listener> {
    public T instance;
    public ContextMarker sharedState;

    public T getInstance() {
        if (instance==null){
            // Unchecked cast: a target that is not a T fails only where the result is used as T.
            instance= (T) createOwner().getTarget();
        }
        return instance;
    }

    public ContextMarker getSharedState() {
        if (sharedState==null){
            sharedState=createOwner().context;
        }
        return sharedState;
    }

    public abstract Extension createOwner();

}
