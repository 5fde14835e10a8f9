/*
 * Accepts file names that start with the given prefix and end in "model"; with prefix "a",
 * "a1.model" passes and "b1.model" does not.
 */
package app.dialog;

import java.io.File;
import java.io.FilenameFilter;

public final class CacheFileFilter implements FilenameFilter {

    public final String prefix;

    public CacheFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file, String name) {
        return name.startsWith(this.prefix) && name.endsWith("model");
    }
}
