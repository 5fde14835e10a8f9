/*
 * Handles a URI; Dispatcher treats true as handled and stops looking.
 */
package app.router2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface UriHandler {
    boolean handle(Context context, Uri uri, Bundle extras);
}
