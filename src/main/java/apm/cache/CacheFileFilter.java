/*
 * Cleans the header cache directory as a side effect of File.listFiles. accept deletes stale or
 * unparseable files and always returns false, so the listing it drives comes back empty.
 */
package apm.cache;

import app.apm.util.ApmUtils;

import java.io.File;
import java.io.FileFilter;

public class CacheFileFilter implements FileFilter {
    public final CacheManager manager;

    public CacheFileFilter(CacheManager manager) {
        this.manager = manager;
    }

    // Deletes every file that is not a header cache file younger than seven days; accepts none.
    @Override
    public boolean accept(File file) {
        boolean delete = true;

        try {
            String name = file.getName();
            int idx = name.lastIndexOf(".bin");
            long timestamp;
            if (idx != -1) {
                String[] sep = name.substring(0, idx).split("_");
                if (sep.length >= 2) {
                    timestamp = Long.parseLong(sep[1]);
                    // Names are <x>_<id>.bin, where id holds milliseconds shifted left 16 bits, so
                    // >> 16 recovers them: id 65536005 gives 1000. A negative id counts as time
                    // zero, so its age is the current time and the file goes. Any parse failure
                    // leaves delete true.
                    timestamp = System.currentTimeMillis() - (timestamp >= 0 ? timestamp >> 16 : 0);
                    if (timestamp < 604800000L) {
                        delete = false;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        if (delete) {
            ApmUtils.deleteFileQuietly(file);
        }
        return false;
    }
}
