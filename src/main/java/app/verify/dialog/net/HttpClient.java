package app.verify.dialog.net;

import java.util.Map;

/**
 * The network the verify SDK sends its requests through; the host app supplies it in
 * VerifyConfig (or VerifyManager builds the app's own one by reflection). Both calls block and
 * return the response body.
 */
public interface HttpClient {

    byte[] get(String url, Map<String, String> headers) throws Exception;

    byte[] post(String url, Map<String, String> headers, byte[] body) throws Exception;
}
