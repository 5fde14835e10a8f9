// Stand-in for the random access file buffer of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): a download buffer of a known size over a RandomAccessFile.
package app.sdk.gecko.buffer.file;

import app.sdk.gecko.buffer.Buffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileBuffer implements Buffer {
    public final long size;
    public final File file;
    public final RandomAccessFile raf;

    /** Opens file for reading and writing and sizes it to size bytes. */
    public RandomAccessFileBuffer(long size, File file) throws IOException {
        this.size = size;
        this.file = file;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.raf = new RandomAccessFile(file, "rw");
        raf.setLength(size);
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
