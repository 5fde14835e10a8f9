/*
 * Runs a request for a URL with headers and a retry count, and returns a response with a body
 * stream.
 */
package app.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface HttpClient {
    HttpResponse2 execute(int retryCount, String url, List<HttpHeader> headers) throws IOException;
}
