/*
 * Opens a call for a URL and header list, giving access to status, headers and cancellation.
 */
package app.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface HttpConnector {
    HttpCall openConnection(String url, List<HttpHeader> headers) throws IOException;
}
