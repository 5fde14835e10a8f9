package app.net.intercept;

import java.io.IOException;
import java.io.InputStream;

import app.net.model.Call;

/**
 * 包装输入流，关闭时同时取消对应的请求
 */
public class CancelableInputStream extends InputStream {

    public InputStream source;
    public Call canceler;

    public CancelableInputStream(InputStream in, Call own) {
        source = in;
        canceler = own;
    }

    @Override
    public int available() throws IOException {
        return source != null ? source.available() : super.available();
    }

    @Override
    public void close() throws IOException {
        try {
            if (source != null) {
                source.close();
            }
            if (canceler != null) {
                canceler.cancel();
            }
        } catch (Throwable ignored) {
        }
        super.close();
    }

    @Override
    public synchronized void mark(int readLimit) {
        if (source != null) {
            source.mark(readLimit);
        } else {
            super.mark(readLimit);
        }
    }

    @Override
    public boolean markSupported() {
        return source != null ?
                source.markSupported() :
                super.markSupported();
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return source != null ? source.read(buf) : super.read(buf);
    }

    @Override
    public synchronized void reset() throws IOException {
        if (source != null) {
            source.reset();
        } else {
            super.reset();
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return source != null ?
                source.skip(byteCount) :
                super.skip(byteCount);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        return source != null ?
                source.read(buffer, off, len) :
                super.read(buffer, off, len);
    }

    @Override
    public int read() throws IOException {
        return source != null ?
                source.read() : -1;
    }

}
