/*
 * When run, asks the shared adblock refresher singleton to refresh; it uses no state from the
 * context.
 */
package webview.adblock;

public class ServiceStarter implements Runnable {

    public ServiceStarter(WebViewLoadContext context) {
    }

    @Override
    public void run() {
        AdblockRefresher.getInstance().refresh();
    }
}
