/*
 * A download listener that declares no methods or state of its own.
 */
package webview.adblock;

import app.download.state.DownloadManager;

public class ProviderCallbackAdapter implements DownloadManager.DownloadListener2 {

    public ProviderCallbackAdapter(DownloadGuard guard) {
    }

}
