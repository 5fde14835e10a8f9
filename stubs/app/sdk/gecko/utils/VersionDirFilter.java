// Stand-in for the version directory filter of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): the numbered version directories of a channel.
package app.sdk.gecko.utils;

import java.io.File;
import java.io.FileFilter;

public class VersionDirFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (!file.isDirectory()) {
            return false;
        }
        String name = file.getName();
        if (name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
