/*
 * Wraps a TokenChecker so it can be stored as ShareManager's MarkerInterface init callback.
 */
package app.token.check;

import app.listener2.MarkerInterface;

public class DownloadCallback implements MarkerInterface {
    public DownloadCallback(final TokenChecker listener) {
        this.listener = listener;
    }

    public final TokenChecker listener;
}
