/*
 * Orders File objects by last-modified time, oldest first; missing files report 0 and so sort
 * first.
 */
package app.net.probe;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator {

    @Override
    public int compare(final Object o1, final Object o2) {
        long f1 = ((File) o1).lastModified();
        long f2 = ((File) o2).lastModified();
        return Long.compare(f1, f2);
    }

}
