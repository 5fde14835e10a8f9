/*
 * Sees each URI before handler lookup; a true result ends Dispatcher routing.
 */
package app.router2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface UriInterceptor {
    boolean handle(Context context, Uri uri, Bundle extras);
}
