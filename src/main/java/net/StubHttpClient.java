/*
 * Placeholder transport that fails every call: GET throws IOException, and POST and multipart
 * throw HttpException with code 0. It is the initial HttpClient.defaultClient, so postWithOptions
 * on it still compresses the body and then fails at performPost.
 */
package net;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class StubHttpClient extends HttpClient {

    @Override
    public String performGet(String url, Map<String, String> headers, RequestOptions requestOptions)
            throws Exception {

        throw new IOException("not implemented");
    }

    @Override
    public String performPost(String url, byte[] data, Map<String, String> headers, RequestOptions requestOptions)
            throws HttpException {
        throw new HttpException(0, "not implemented");
    }

    @Override
    public String performMultipart(String url, List<Pair<String, String>> aattachments, Map<String, String> headers
            , RequestOptions requestOptions) throws HttpException {
        throw new HttpException(0, "not implemented");
    }
}
