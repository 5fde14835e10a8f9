package app.device.id;

import android.content.Context;

/**
 * Context and local flag used by {@link CacheCleaner}.
 */
public class IdentityConfig {

    /**
     * Selects which cache paths CacheCleaner removes. The context is kept exactly as passed in.
     */
    public final boolean local;
    public final Context context;

    public IdentityConfig(Context context, boolean isLocal) {
        this.context = context;
        this.local = isLocal;
    }
}
