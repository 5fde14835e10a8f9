package app.webview.hook;

import ext.core.AppContext;

public final class NoopCallback extends AppContext.Loader {

    /**
     * Adds nothing to the builder, so this loader has no effect.
     */
    @Override
    public void load(AppContext.Builder builder) {

    }
}
