/*
 * Builds a request URL from the path and the config's parameter pairs, URL-encoding each value as
 * UTF-8. It then turns the request data into UTF-8 bytes before reaching the sink step.
 */
package app.request;

import android.text.TextUtils;
import android.util.Pair;

import app.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class RequestSender {
    public final List<Pair<String, String>> commonParams;
    public final RequestSink nullSink;

    public RequestSender(RequestConfig config){
        nullSink = config.nullSink;
        commonParams = config.headers;
    }

    public JSONObject sendRequest(String path, Object requestData) throws Exception {
        String urlString =  CommonUtils.concatStrings(null, path);

        if (!TextUtils.isEmpty(urlString)) {
            // 63 is '?'. A '?' is added only if the URL has none, and every pair ends with '&', so
            // path /a with pair k=v becomes /a?k=v&.
            if (urlString.indexOf(63) < 0) {
                urlString = urlString + '?';
            }
            int len = commonParams.size();
            Pair<String, String> p;
            for (int i = 0; i < len; ++i) {
                p = commonParams.get(i);
                try {
                    urlString = urlString + p.first + '=' + URLEncoder.encode(p.second, "UTF-8") + '&';

                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this only wraps the checked exception in an
                    // unchecked one.
                    throw new IllegalArgumentException(e);
                }
            }
        }

        // A null requestData throws NullPointerException here.
        byte[] requestBytes = requestData.toString().getBytes("UTF-8");
        // The configured sink cannot send, so every request fails here
        Objects.requireNonNull(nullSink);
        throw new RuntimeException("no implementation");
    }
}
