/*
 * Keeps process-wide static lists of pending links and URIs; copy-on-write lists let readers
 * iterate while entries are being added.
 */
package app.deeplink3;

import android.net.Uri;

import java.util.concurrent.CopyOnWriteArrayList;

public class PendingUris {
    public static CopyOnWriteArrayList<PendingLink> pendingCallbacks;
    public static CopyOnWriteArrayList<PendingLink> pendingLinks;
    public static CopyOnWriteArrayList<Uri> pendingUris;

    /**
     * Creates the URI list on first use; a null URI still triggers that creation but is not added.
     */
    public static void addPendingUri(Uri uri) {
        if (pendingUris == null) {
            pendingUris = new CopyOnWriteArrayList<>();
        }
        if (uri != null) {
            pendingUris.add(uri);
        }
    }
}
