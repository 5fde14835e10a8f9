/*
 * Extension loader whose load leaves the given builder untouched.
 */
package app.webview.hook;

import ext.core.ExtensionManager;

public final class NoopCallback extends ExtensionManager.Loader {

    @Override
    public void load(ExtensionManager.Builder builder) {

    }
}
