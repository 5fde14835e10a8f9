/*
 * Pairs either a single file or an array of files with a recursive flag; whichever constructor is
 * used leaves the other field null.
 */
package io.storage;

import java.io.File;

public class FileTarget {
    public File file;
    public File[] files;
    public boolean recursive;

    public FileTarget(File file, boolean b) {
        this.file = file;
        this.recursive = b;
    }

    public FileTarget(File[] files, boolean b) {

        this.files = files;
        this.recursive = b;
    }
}
