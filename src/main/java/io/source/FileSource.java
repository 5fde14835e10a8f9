/*
 * Source2 backed by a file. Each openStream call opens a new FileInputStream that the caller must
 * close, and size reports the file's current length.
 */
package io.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSource implements Source2 {

    public final File file;

    public static FileSource of(File f) {
        return new FileSource(f);
    }

    public FileSource(File file) {
        this.file = file;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public boolean equals(Object o) {
        // Two sources are equal when their File paths are equal; the file contents are never
        // compared.
        if (o == null || !(o instanceof FileSource)) {
            return false;
        }
        FileSource other = (FileSource) o;
        return file.equals(other.file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public long size() {
        // A missing file reports 0 instead of failing.
        return file.length();
    }
}
