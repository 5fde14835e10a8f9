/*
 * Routes a response to its listener: onSuccess only when the body is non-null and the status is
 * exactly "200", otherwise onFailure. A null listener drops the response.
 */
package app.net.probe.http;

import android.text.TextUtils;

public class HttpResponseDispatcher implements HttpClient.Callback2 {

    public HttpResponse2.Listener listener;

    public void dispatch(HttpResponse2 result) {
        HttpResponse2.Listener current = listener;
        if (result.body != null && TextUtils.equals("200", result.statusCode)) {
            if (current != null) {
                current.onSuccess(result);
            }
        } else {
            if (current != null) {
                current.onFailure(result);
            }
        }
    }

}
