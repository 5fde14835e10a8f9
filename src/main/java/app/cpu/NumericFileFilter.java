/*
 * Accepts a file name only when Long.parseLong succeeds. So 1234 and -5 pass, while self is
 * rejected.
 */
package app.cpu;

import java.io.File;
import java.io.FilenameFilter;

public final class NumericFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        try {
            Long.parseLong(name);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
