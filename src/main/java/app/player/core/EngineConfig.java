package app.player.core;

import android.content.Context;

/**
 * Engine-wide configuration shared by every player of the process; the first player creates it
 * from its context.
 */
public class EngineConfig {
    public static volatile EngineConfig instance;
    public final Context context;

    public EngineConfig(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The shared configuration, or null before the first player has created it. */
    public static EngineConfig getInstance() {
        return instance;
    }
}
