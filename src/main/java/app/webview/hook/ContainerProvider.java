/*
 * Sends container creation through a chain of registered listeners. The provider looks up the
 * first listener registered under the method name in its extendable context. If that listener is a
 * ContainerFactoryBase, the provider calls it inside a pushed marker on the thread's ScopeStack;
 * if not, the inherited BaseWebView behaviour runs. Each ContainerFactoryBase hands the call to
 * the next listener found in the shared state. The last one in the chain calls the provider's
 * Default methods.
 */
package app.webview.hook;

import android.content.Context;
import ext.core.ExtensionHolder;
import ext.core.Hook;
import core.holder.EventDispatcher;
import core.holder.ProviderHolder;
import ext.core.host.ScopeStacks;
import ext.core.host.hook.base.BaseWebView;

public class ContainerProvider extends BaseWebView {

    @Override
    public HookedWebView createContainer(Context context, ExtensionHolder holder) {
        ProviderHolder holder1 = EventDispatcher.findFirstListener(getExtendableContext(), "createContainer");
        if (holder1 instanceof ContainerFactoryBase) {
            ScopeStacks.ScopeStack stack = ScopeStacks.localStacks.get();
            // The marker pushed here is matched by the pop after the delegate returns, so the
            // thread's stack depth is the same before and after the call.
            stack.push();
            ContainerFactoryBase base = (ContainerFactoryBase) holder1;
            HookedWebView webView = base.createContainer(context, holder);
            stack.stack.pop();
            return webView;
        }
        return super.createContainer(context, holder);
    }

    @Override
    public <T extends Hook> T newContainer(Context context, Class<T> hookClazz) {
        ProviderHolder holder1 = EventDispatcher.findFirstListener(getExtendableContext(), "newContainer");
        if (holder1 instanceof ContainerFactoryBase) {
            ScopeStacks.ScopeStack stack = ScopeStacks.localStacks.get();
            stack.push();
            ContainerFactoryBase base = (ContainerFactoryBase) holder1;
            Hook hook = base.newContainer(context, hookClazz);
            stack.stack.pop();
            // Unchecked cast: the chain returns a plain Hook, and the caller's requested type is
            // assumed.
            return (T) hook;
        }
        return super.newContainer(context, hookClazz);
    }

    /**
     * Calls the superclass directly, so reaching this from the end of the chain does not restart
     * the listener lookup that the overridden newContainer would do.
     */
    public <T extends Hook> T newContainerDefault(Context context, Class<T> hookClazz) {
        return super.newContainer(context, hookClazz);
    }

    /**
     * Same role as newContainerDefault: the end of the chain lands here rather than in
     * createContainer, which would look up the first listener again.
     */
    public HookedWebView createContainerDefault(Context context, ExtensionHolder holder) {
        return super.createContainer(context, holder);
    }

    /**
     * Passes each call to the next hook in the chain, or to the provider's default when none is left.
     */
    public static abstract class ContainerFactoryBase extends ProviderHolder<ContainerProvider> implements ContainerFactory {

        @Override
        public HookedWebView createContainer(Context context, ExtensionHolder holder) {
            // Looks for the listener after this one for the same method name, giving one link per
            // registered ContainerFactoryBase.
            ProviderHolder holder1 = EventDispatcher.findNextListener(getSharedState(), this, "createContainer");
            if (holder1 instanceof ContainerFactoryBase) {
                ContainerFactoryBase base = (ContainerFactoryBase) holder1;
                return base.createContainer(context, holder);
            }
            // No further link, so the provider's base behaviour builds the container.
            return getInstance().createContainerDefault(context, holder);
        }

        public <T extends Hook> T newContainer(Context context, Class<T> clazz) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "newContainer");
            if (holder instanceof ContainerFactoryBase) {
                ContainerFactoryBase base = (ContainerFactoryBase) holder;
                return base.newContainer(context, clazz);
            }
            return getInstance().newContainerDefault(context, clazz);
        }
    }
}
