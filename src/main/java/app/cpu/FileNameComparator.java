/*
 * Orders File objects by name alone, as strings, so cpu10 sorts before cpu2. Any argument that is
 * not a File throws ClassCastException.
 */
package app.cpu;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        return file1.getName().compareTo(file2.getName());
    }
}
