/*
 * Sends JSON HTTP requests through one OkHttpClient shared by every instance, created on first use
 * with 10-second connect, write and read timeouts. get and post copy the supplied map into request
 * headers, enqueue the call asynchronously and keep it in call; the response body is read whole
 * and parsed as a JSONObject. On network failure the callback gets a null object and a
 * RequestError with the exception text; otherwise it gets the parsed object (null if parsing
 * failed) with an error when parsing failed or the status was unsuccessful.
 */
package app.net.request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OkHttpJsonRequester extends JsonRequester {
    /**
     * Static, so the client and its connection pool are shared across instances; it is only
     * assigned under the class lock.
     */
    public static OkHttpClient sClient;
    public static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Holds the most recently enqueued call of this instance; each get or post overwrites it.
     */
    public Call call;

    @Override
    public void post(String url, Map<String, String> params, JSONObject body, int timeout, final JsonRequester.JsonCallback callback) {
        // The class lock ensures a single client is built even if several threads issue their
        // first request together.
        synchronized (OkHttpJsonRequester.class) {
            if (sClient == null) {
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder okbuilder = client.newBuilder();
                okbuilder.connectTimeout(10L, TimeUnit.SECONDS);
                okbuilder.writeTimeout(10L, TimeUnit.SECONDS);
                okbuilder.readTimeout(10L, TimeUnit.SECONDS);
                sClient = okbuilder.build();
            }
        }
        Request.Builder req = new Request.Builder();
        req.url(url);
        // params are the request's headers, as in get.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                req.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only a value of 1 turns the request into a POST
        if (timeout == 1) {
            // String.valueOf sends the text "null" for a null body instead of throwing.
            req.method("POST", RequestBody.create(JSON, String.valueOf(body)));
        }
        Call currentCall = this.call = sClient.newCall(req.build());
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only e.toString() survives, as the RequestError message; the status code
                // argument is discarded by RequestError.
                callback.onResult(null, new RequestError(0, null, null, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {
                String error;
                JSONObject jsonRsp;
                ResponseBody responseBody = res.body();
                try {
                    try {
                        // A null body makes this throw, which is then handled like a parse
                        // failure.
                        String responseString = responseBody.string();
                        jsonRsp = new JSONObject(responseString);
                        error = null;
                    } catch (Exception ex) {
                        error = ex.toString();
                        ex.printStackTrace();
                        jsonRsp = null;
                    }
                    // An unsuccessful status replaces any parse error with res.message(), while any
                    // JSON that was parsed is still passed on.
                    if (!res.isSuccessful()) {
                        // Example: a 500 response with body {"code":1} reaches the callback with
                        // that object and an error message equal to the status reason text.
                        error = res.message();
                    }
                } catch (Throwable t) {
                    if (responseBody != null) {
                        try {
                            responseBody.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
                // Closing releases the underlying connection before the callback runs.
                if (responseBody != null) {
                    try {
                        responseBody.close();
                    } catch (Exception ignored) {
                    }
                }
                if (error == null) {
                    callback.onResult(jsonRsp, null);
                } else {
                    callback.onResult(jsonRsp, new RequestError(0, null, null, error));
                }
            }
        });
    }

    @Override
    public void get(String url, Map<String, String> header, final JsonRequester.JsonCallback callback) {
        // Same lazy creation as in post, under the same lock, so both methods share one client.
        synchronized (OkHttpJsonRequester.class) {
            if (sClient == null) {
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder okbuilder = client.newBuilder();
                okbuilder.connectTimeout(10L, TimeUnit.SECONDS);
                okbuilder.writeTimeout(10L, TimeUnit.SECONDS);
                okbuilder.readTimeout(10L, TimeUnit.SECONDS);
                sClient = okbuilder.build();
            }
        }
        Request.Builder req = new Request.Builder();
        req.url(url);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                req.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // No method is set, so the builder produces a GET.
        Request request = req.build();
        Call currentCall = this.call = sClient.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null, new RequestError(0, null, null, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response res) {
                Exception error;
                JSONObject jsonRsp;
                ResponseBody responseBody = res.body();
                try {
                    try {
                        String responseString = responseBody.string();
                        jsonRsp = new JSONObject(responseString);
                        error = null;
                    } catch (Exception ex) {
                        error = ex;
                        ex.printStackTrace();
                        jsonRsp = null;
                    }
                    // Unlike post, a parse error wins over the status: a 404 with a non-JSON body
                    // reports the parse exception, while a 404 with valid JSON reports "http
                    // fail".
                    if (error == null && !res.isSuccessful()) {
                        error = new Exception("http fail");
                    }
                } catch (Throwable t) {
                    if (responseBody != null) {
                        try {
                            responseBody.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
                if (responseBody != null) {
                    try {
                        responseBody.close();
                    } catch (Exception ignored) {
                    }
                }
                if (error == null) {
                    callback.onResult(jsonRsp, null);
                } else {
                    // toString() includes the exception class, so the second case arrives as
                    // "java.lang.Exception: http fail".
                    callback.onResult(jsonRsp, new RequestError(0, null, null, error.toString()));
                }
            }
        });
    }
}
