// Stand-in for the memory-mapped buffer of the Gecko resource client (com.bytedance.geckox, not
// served by any registry): a download buffer of a known size mapped into memory.
package com.bytedance.geckox.buffer.impl;

import app.sdk.gecko.buffer.Buffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MMapBuffer implements Buffer {
    public final long size;
    public final File file;
    public final MappedByteBuffer mapped;
    private final RandomAccessFile raf;

    /** Maps size bytes of file read-write; throws when the file can't be opened or mapped. */
    public MMapBuffer(long size, File file) throws IOException {
        this.size = size;
        this.file = file;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.raf = new RandomAccessFile(file, "rw");
        try {
            raf.setLength(size);
            this.mapped = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
        } catch (IOException | RuntimeException e) {
            raf.close();
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        mapped.force();
        raf.close();
    }
}
