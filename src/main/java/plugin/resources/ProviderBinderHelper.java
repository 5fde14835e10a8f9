package plugin.resources;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import app.plugin.runtime.provider.BinderProvider;

/**
 * Fetches the binder that a {@link BinderProvider} hands out through its call().
 */
public final class ProviderBinderHelper {

    /**
     * Returns null when the provider answers without a binder.
     */
    public static IBinder getBinder(Context context, Uri uri) {
        Bundle result = context.getContentResolver().call(uri, "", null, null);
        return result == null ? null : result.getBinder(BinderProvider.KEY_BINDER);
    }
}
