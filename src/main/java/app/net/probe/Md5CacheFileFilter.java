package app.net.probe;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;

public final class Md5CacheFileFilter implements FilenameFilter {

    private final HashSet excludedNames;

    /**
     * An instance of this class accepts only names that end with "_md5" and are 36 characters long
     *
     * @param excludedNames names in this set are not accepted (an empty set excludes nothing)
     */
    public Md5CacheFileFilter(final HashSet excludedNames) {
        this.excludedNames = excludedNames;
    }

    @Override
    public boolean accept(File file, String name) {
        // isEmpty rejects null before endsWith runs; 36 includes the four-character suffix,
        // leaving exactly 32 characters before it.
        if (!TextUtils.isEmpty(name) && name.endsWith("_md5") && name.length() == 36) {
            if (excludedNames.size() > 0) {
                return !excludedNames.contains(name);
            } else
                return true;
        } else {
            return false;
        }
    }

}
