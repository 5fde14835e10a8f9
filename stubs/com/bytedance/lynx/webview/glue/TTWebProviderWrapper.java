// Stand-in for the maker's TTWebView web-kernel SDK provider wrapper
// (com.bytedance.lynx.webview.glue.TTWebProviderWrapper, not served by any registry): it wraps the
// kernel's provider creation, which runs once, on the first ensureFactoryProviderCreated().
package com.bytedance.lynx.webview.glue;

import java.util.concurrent.atomic.AtomicBoolean;

public class TTWebProviderWrapper {

    private final Runnable createProvider;
    private final AtomicBoolean created = new AtomicBoolean(false);

    public TTWebProviderWrapper(Runnable createProvider) {
        this.createProvider = createProvider;
    }

    /** Creates the provider unless that already happened; later calls return at once. */
    public void ensureFactoryProviderCreated() {
        if (created.compareAndSet(false, true) && createProvider != null) {
            createProvider.run();
        }
    }

    public boolean isFactoryProviderCreated() {
        return created.get();
    }
}
