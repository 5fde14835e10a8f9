package j.g.monitor;

import java.io.File;
import java.util.Comparator;

/** Orders files by last-modified time, oldest first. */
public final class FileTimeComparator implements Comparator<Object> {
    @Override
    public int compare(Object obj, Object obj2) {
        // Long.compare avoids the overflow that subtracting two timestamps could cause.
        return Long.compare(((File) obj).lastModified(), ((File) obj2).lastModified());
    }
}
