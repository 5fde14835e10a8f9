/*
 * An HTTP call that also exposes its response body as a stream and can be closed.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse2 extends HttpCall {

    InputStream getInputStream() throws IOException;

    void close();
}
