package app.web.client.base;

import android.webkit.WebViewClient;

import ext.core.ExtensionManager;
import ext.core.context.ExtendableContext;
import ext.core.context.Listener;
import ext.core.host.Extendable;

/**
 * A WebViewClient that extensions can hook: registering it with a manager gives it its context, which
 * builds the manager's extensions. Until then every call keeps the plain WebViewClient behaviour.
 */
public class WebViewClientBase extends WebViewClient implements Extendable, Listener {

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
