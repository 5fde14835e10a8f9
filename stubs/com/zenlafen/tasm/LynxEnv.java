// Stand-in for the process-wide environment of the Lynx engine (com.zenlafen.tasm here; not
// served by any registry). Callers take the singleton (inst(), also reached as OooO0oO()), lock on
// it during setup, read the engine version and the application context (OooO00o), and switch the
// engine's logging (OooO0O0) and template cache (OooO00o(boolean)) on or off; the switches are
// held here.
package com.zenlafen.tasm;

import android.content.Context;

public class LynxEnv {
    private static volatile LynxEnv instance;

    /** The application context, found when the environment is first created; null if none. */
    public final Context OooO00o;

    private volatile boolean loggingEnabled;
    private volatile boolean cacheEnabled;

    private LynxEnv(Context context) {
        this.OooO00o = context;
    }

    public static LynxEnv inst() {
        if (instance == null) {
            synchronized (LynxEnv.class) {
                if (instance == null) {
                    instance = new LynxEnv(currentApplication());
                }
            }
        }
        return instance;
    }

    /** Same as inst(). */
    public static LynxEnv OooO0oO() {
        return inst();
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Version of the engine; this stand-in has none of its own. */
    public String getLynxVersion() {
        return "";
    }

    /** Turns the engine's logging on or off. */
    public void OooO0O0(boolean enabled) {
        loggingEnabled = enabled;
    }

    /** Turns the engine's template cache on or off. */
    public void OooO00o(boolean enabled) {
        cacheEnabled = enabled;
    }

}
