/*
 * FileFilter that accepts directories only, so listFiles yields subdirectories alone.
 */
package app.cleanup;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
