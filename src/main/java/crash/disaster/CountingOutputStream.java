/*
 * Counts the bytes passed through this stream's write methods so a caller can ask how many went
 * out since its previous takeDelta call. totalBytes only grows, and markedBytes is the point the
 * last delta was measured from.
 */
package crash.disaster;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decorates OutputStream to record the amount of bytes written and provide delta report.
 */
public class CountingOutputStream extends FilterOutputStream {
    public long totalBytes = 0; // 发出去（写入）的字节数
    public long markedBytes = 0; // 标记索引，默认为0

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    public long takeDelta() {
        // 返回两个标记值之间的差
        long delta = totalBytes - markedBytes;
        // Moving the mark to the current total means each byte is reported once. With total 500
        // and mark 200, the call returns 300, and an immediate second call returns 0.
        markedBytes = totalBytes;
        return delta;
    }

    @Override
    public void write(int oneByte) throws IOException {
        totalBytes++;
        super.write(oneByte);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        totalBytes += length;
        // This writes to the wrapped stream directly. FilterOutputStream's array write loops over
        // write(int), which would count every byte a second time.
        out.write(buffer, offset, length);
    }
}
