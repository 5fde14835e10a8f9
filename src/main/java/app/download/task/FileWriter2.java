/*
 * Opens a file for reading and writing and wraps its descriptor in a BufferedOutputStream whose
 * buffer size comes from the constructor argument. close releases the stream and the file
 * together.
 */
package app.download.task;

import com.ss.android.socialbase.downloader.exception.BaseException;

import app.download.ipc.CodecUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileWriter2 implements Closeable {

    public RandomAccessFile file;
    public FileDescriptor fileDescriptor;
    public BufferedOutputStream outputStream;

    /**
     * offset sets only the buffer size, not a file position; a value of zero or less keeps
     * BufferedOutputStream's default. Examples: 4096 becomes 8192 and 200000 becomes 131072. Any
     * IOException is rethrown as BaseException 1039.
     */
    public FileWriter2(File targetFile, int offset) throws BaseException {
        try {
            file = new RandomAccessFile(targetFile, "rw");
            fileDescriptor = file.getFD();
            if (offset > 0) {
                // Buffer size is clamped to 8 KiB..128 KiB
                if (offset < 8192) {
                    offset = 8192;
                } else if (offset > 131072) {
                    offset = 131072;
                }
                outputStream = new BufferedOutputStream(new FileOutputStream(this.file.getFD()), offset);
            } else {
                outputStream = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
            }
        } catch (IOException exception) {
            throw new BaseException(1039, exception);
        }
    }

    @Override
    public void close() throws IOException {
        CodecUtils.closeQuietly(this.outputStream, this.file);
    }


}
