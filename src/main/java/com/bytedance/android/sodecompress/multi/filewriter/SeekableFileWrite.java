package com.bytedance.android.sodecompress.multi.filewriter;

import android.os.Handler;

import com.bytedance.android.sodecompress.multi.DirectBufferCleaner;
import com.bytedance.android.sodecompress.multi.OnFlushDiskCompleteListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes one region of a file through a memory map: the file is sized to its full length and the
 * region [startPoint, startPoint + length) is mapped, so several writers can fill one file at
 * once. Closing hands the map to {@link DirectBufferCleaner}, which forces it to disk.
 */
public class SeekableFileWrite {
    private final File dest;
    private final RandomAccessFile file;
    private final MappedByteBuffer buffer;
    protected final Handler callbackHandler;

    public SeekableFileWrite(File dest, long startPoint, long fileLength, long length, Handler callbackHandler) {
        this.dest = dest;
        this.callbackHandler = callbackHandler;
        RandomAccessFile raf = null;
        MappedByteBuffer mapped = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            raf = new RandomAccessFile(dest, "rw");
            if (raf.length() < fileLength) {
                raf.setLength(fileLength);
            }
            mapped = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, startPoint, length);
        } catch (IOException e) {
            throw new IllegalStateException("cannot map " + dest + " at " + startPoint, e);
        }
        this.file = raf;
        this.buffer = mapped;
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        if (length <= 0) {
            return;
        }
        buffer.put(bytes, offset, length);
    }

    public void close(OnFlushDiskCompleteListener listener) throws IOException {
        DirectBufferCleaner.clean(buffer, dest.getAbsolutePath(), listener);
        file.close();
    }
}
