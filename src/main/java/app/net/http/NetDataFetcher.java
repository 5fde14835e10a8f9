/*
 * Serves the HTTP client calls by first passing the URL and caller's header map to
 * addRequestTagHeader, then running a synchronous GET or POST and returning the response bytes.
 */
package app.net.http;

import app.verify.dialog.net.HttpClient;
import app.network.util.NetworkUtils;

import java.util.Map;

public class NetDataFetcher implements HttpClient {
    @Override
    public byte[] get(String url, Map<String, String> header) {
        NetworkUtils.addRequestTagHeader(null, url, header);
        return NetworkUtils.getSync(url, null, header);
    }

    @Override
    public byte[] post(String url, Map<String, String> header, byte[] data) {
        NetworkUtils.addRequestTagHeader(null, url, header);
        return NetworkUtils.postSync(url, null, data, header);
    }
}
