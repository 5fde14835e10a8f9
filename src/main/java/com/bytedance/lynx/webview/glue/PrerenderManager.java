/*
 * Declares the prerender contract: setting a client, queuing URLs for prefetch into memory,
 * removing them, clearing the queue, and destroy. The nested Client supplies responses for
 * intercepted requests.
 */
package com.bytedance.lynx.webview.glue;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.Keep;

@Keep
public interface PrerenderManager {

    @Keep
    void setClient(Object client);

    @Keep
    void setClient(Client client);

    @Keep
    void removePrefetchToMemory(String url);

    @Keep
    void prefetchToMemory(String url, int all);

    @Keep
    void clearQueuedPrefetchToMemory();

    @Keep
    void destroy();

    @Keep
    interface Client {
        WebResourceResponse shouldInterceptRequest(WebResourceRequest request);
    }
}
