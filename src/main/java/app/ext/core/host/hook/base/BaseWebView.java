package app.ext.core.host.hook.base;

import android.content.Context;
import android.webkit.WebView;

import ext.core.ExtensionManager;
import ext.core.context.ExtendableContext;
import ext.core.context.Listener;
import ext.core.host.Extendable;

/**
 * A WebView that extensions can hook: registering it with a manager gives it its context, which
 * builds the manager's extensions. Until then every call keeps the plain WebView behaviour.
 */
public class BaseWebView extends WebView implements Extendable, Listener {

    public ExtendableContext extendableContext;

    public BaseWebView(Context context) {
        super(context);
    }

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
