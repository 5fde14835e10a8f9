/*
 * When run, it only checks that the context's start callback is set, and throws
 * NullPointerException if it is null.
 */
package webview.adblock;

import java.util.Objects;

public class MainHandlerCheck implements Runnable {

    public final WebViewLoadContext context;


    public MainHandlerCheck(WebViewLoadContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this.context.callback);
    }

}
