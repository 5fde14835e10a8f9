/*
 * Bundles a link URI, an enabled flag and an app-link callback into one mutable record for the
 * pending lists.
 */
package app.deeplink3;

import android.net.Uri;

import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;

public class PendingLink {
    public CallBackForAppLink callback;
    public boolean enabled;
    public Uri uri;

    public PendingLink(Uri uri, boolean enabled, CallBackForAppLink callback) {
        this.uri = uri;
        this.enabled = enabled;
        this.callback = callback;
    }
}
