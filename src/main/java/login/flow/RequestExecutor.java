/*
 * Defines how account requests are sent. Calls can go out with params and headers, or also carry a
 * session key and sec key, or run as a batch keyed by session. handleError maps a thrown failure
 * to an int code.
 */
package login.flow;

import android.content.Context;

import account.HttpHeader2;
import account.HttpResponse2;

import java.util.List;
import java.util.Map;

/**
 * 负责请求的执行
 */
public interface RequestExecutor {
    public HttpResponse2 requestWithParams(int method, String url,
                                           Map<String, String> params, List<HttpHeader2> rawHeaders) throws Exception;
    public HttpResponse2 requestWithCredentials(int method, String url,
                                                Map<String, String> params, String sessionKey, String secKey,
                                                List<HttpHeader2> extraHeaders) throws Exception;

    public HttpResponse2 requestBatch(int method, String sessionKey,
                                      List<HttpHeader2> extraHeaders) throws Exception;

    public int handleError(Context context, Throwable exception);
}
