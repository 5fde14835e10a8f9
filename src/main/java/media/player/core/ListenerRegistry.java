/*
 * Keeps a process-wide table of numbered settings, each holding either an int or a string, plus a
 * cached files-directory path. Getters fall back to the caller's default when a key is missing or
 * holds the other kind, and booleans are read from int entries. Setters update an entry of the
 * same kind in place and otherwise replace it, so a key holds one kind at a time. The static block
 * seeds defaults when the class loads, before any getter can run.
 */
package media.player.core;

import android.content.Context;
import android.util.SparseArray;

public final class ListenerRegistry {
    public static String libraryName = "libttmplayer.so";
    public static final SparseArray<ListenerRegistry.Setting> settings = new SparseArray<>();
    /**
     * Set by getCachePath on its first success and also written directly by
     * TTPlayerSession.create; once non-null it is returned without touching the context.
     */
    public static String cachePath;

    public static final String getCachePath(Context context) {
        if (cachePath != null) {
            return cachePath;
        } else if (context == null) {
            return null;
        } else {
            // A failure returns null without caching anything, so a later call with a working
            // context can still fill the path.
            try {
                Context app = context.getApplicationContext();
                cachePath = app.getFilesDir().getAbsolutePath();
                return cachePath;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static final int getIntSetting(int key, int defaultValue) {
        // Example: after the static block, getIntSetting(25, 0) returns 32, while a string entry
        // under the same key would yield the default instead.
        ListenerRegistry.Setting setting = settings.get(key);
        if (setting == null || !(setting instanceof ListenerRegistry.IntSetting)) {
            return defaultValue;
        }
        return ((ListenerRegistry.IntSetting)setting).value;
    }

    public static final String getStringSetting(int key, String defaultValue) {
        // Key 17 always resolves to the crash log file name.
        if (key == 17) {
           return "ttplayer_crash.log";
        }
        ListenerRegistry.Setting setting = settings.get(key);
        if (setting == null || !(setting instanceof ListenerRegistry.StringSetting)) {
            return defaultValue;
        }
        return ((ListenerRegistry.StringSetting)setting).value;
    }

    public static final boolean getBooleanSetting(int key, boolean defaultValue) {
        ListenerRegistry.Setting setting = settings.get(key);
        // Only the exact value 1 reads as true, so key 18, seeded with 2, reads as false.
        if (setting != null && setting instanceof ListenerRegistry.IntSetting) {
            defaultValue = ((ListenerRegistry.IntSetting)setting).value == 1;
        }

        return defaultValue;
    }

    public static final void setStringSetting(int key, String value) {
        ListenerRegistry.Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof ListenerRegistry.StringSetting) {
                ((ListenerRegistry.StringSetting)setting).value = value;
                return;
            }

            // Removing first means an int entry under this key is discarded rather than kept next
            // to the new string.
            settings.remove(key);
        }

        settings.append(key, new ListenerRegistry.StringSetting(key, value));
    }

    /**
     * The key-2 guard only applies once an int entry for 2 exists, so a first insert always goes
     * through. Example: with key 6 at its seeded 0, setIntSetting(2, 0) updates, but after
     * setIntSetting(6, 1) the same call is ignored.
     */
    public static final void setIntSetting(int key, int value) {
        ListenerRegistry.Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof ListenerRegistry.IntSetting) {
                // Key 2 is left unchanged while key 6 is enabled.
                if (key == 2 && getBooleanSetting(6, false)) {
                    return;
                }

                ((ListenerRegistry.IntSetting)setting).value = value;
                return;
            }

            settings.remove(key);
        }

        settings.append(key, new ListenerRegistry.IntSetting(key, value));
    }

    static {
        // Key 2 is inserted before key 6 exists, so the guard cannot block it here; key 17 is not
        // seeded because getStringSetting answers it directly.
        setIntSetting(13, 1);
        setStringSetting(14, "999.999.999.9");
        setStringSetting(15, "version code:" + 1 + "," + "name:" + "999.999.999.9" + "default sdk info 2016-12-05");
        setIntSetting(0, 0);
        setIntSetting(1, 1);
        setIntSetting(2, 1);
        setIntSetting(3, 0);
        setIntSetting(4, 0);
        setIntSetting(5, 0);
        setIntSetting(6, 0);
        setIntSetting(7, 0);
        setIntSetting(8, 0);
        setIntSetting(10, 0);
        setIntSetting(11, 0);
        setIntSetting(18, 2);
        setIntSetting(25, 32);
    }

    public static final class IntSetting extends ListenerRegistry.Setting {
        public int value;

        public IntSetting(int key, int value) {
            super(key);
            this.value = value;
        }
    }

    public static class StringSetting extends ListenerRegistry.Setting {
        public String value;

        public StringSetting(int key, String value) {
            super(key);
            this.value = value;
        }
    }

    /**
     * The key passed to the constructor is not stored; an entry is identified only by its index in
     * settings.
     */
    public static class Setting {
        public Setting(int key) {
        }
    }
}
