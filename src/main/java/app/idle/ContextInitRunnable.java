/*
 * A shared runnable that makes sure a cached WebView exists: when the pool has none to hand out,
 * it creates one from the application context.
 */
package app.idle;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

public final class ContextInitRunnable implements Runnable {
    final public static ContextInitRunnable INSTANCE = new ContextInitRunnable();

    @Override
    public final void run() {
        if (WebViewCachePool.INSTANCE.acquireCachedWebView() == null) {
            Context context = CommonUtils.getAppContext();
            WebViewCachePool.INSTANCE.createWebView(context);
        }
    }
}
