/*
 * A gzip stream whose finish and close do nothing, so code that closes this wrapper leaves the
 * gzip trailer unwritten and the underlying stream open; finishStream and closeStream perform the
 * real operations.
 */
package crash.disaster;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipOutput extends GZIPOutputStream {

    public GzipOutput(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    public void finish() {

    }

    @Override
    public void close() {

    }

    public void closeStream() throws IOException {
        super.close();
    }

    public void finishStream() throws IOException {
        super.finish();
    }
}
