package ext.core.kit.host.web.client.base;

import android.webkit.WebChromeClient;

import ext.core.ExtensionManager;
import ext.core.context.ExtendableContext;
import ext.core.context.Listener;
import ext.core.host.Extendable;

/**
 * A WebChromeClient that extensions can hook: registering it with a manager gives it its context, which
 * builds the manager's extensions. Until then every call keeps the plain WebChromeClient behaviour.
 */
public class BaseWebChromeClient extends WebChromeClient implements Extendable, Listener {

    public ExtendableContext extendableContext;

    @Override
    public void register(ExtensionManager manager) {
        if (extendableContext == null) {
            extendableContext = new ExtendableContext(manager, this);
            extendableContext.initExtensions(manager.extensionTypes);
        }
    }

    @Override
    public ExtendableContext getExtendableContext() {
        return extendableContext;
    }
}
