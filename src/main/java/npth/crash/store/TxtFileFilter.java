/*
 * Accepts names ending in .txt, case-sensitive, so .TXT is rejected.
 */
package npth.crash.store;

import java.io.File;
import java.io.FilenameFilter;

public final class TxtFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".txt");
    }
}
