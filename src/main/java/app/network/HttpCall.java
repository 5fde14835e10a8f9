/*
 * A basic HTTP call that exposes its status code and headers and can be cancelled.
 */
package app.network;

import java.io.IOException;

public interface HttpCall {
    int getResponseCode() throws IOException;
    void cancel();
    String getHeader(String name);
}
