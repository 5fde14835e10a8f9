package app.net.request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o.a0;
import o.b0;
import o.d0;
import o.u;
import o.w;
import o.y;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Sends requests through one client shared by every instance and hands the parsed JSON or an error
 * to the callback.
 */
public class OkHttpJsonRequester extends JsonRequester {
    public static w sClient;
    public static final u JSON = u.OooO00o("application/json");
    public o.d call;

    @Override
    public void post(String url, Map<String, String> params, JSONObject body, int timeout, final JsonRequester.JsonCallback callback) {
        // The client is created lazily under the class lock, so concurrent first calls build only
        // one; get uses the same lock and the same field.
        synchronized (OkHttpJsonRequester.class) {
            if (sClient == null) {
                w client = new w();
                w.b okbuilder = new w.b(client);
                // Each of the three builder settings gets 10 seconds.
                okbuilder.OooO00o(10L, TimeUnit.SECONDS);
                okbuilder.OooO0o0(10L, TimeUnit.SECONDS);
                okbuilder.OooO0OO(10L, TimeUnit.SECONDS);
                sClient = new w(okbuilder);
            }
        }
        Request.a req = new Request.a();
        req.OooO0o0(url);
        // Only a value of 1 turns the request into a POST
        if (timeout == 1) {
            req.OooO0Oo("POST", a0.OooO0OO(JSON, "null"));
        }
        // The field keeps only the latest call, so a second request on this instance replaces it.
        o.d currentCall = this.call = sClient.OooO00o(req.OooO0O0());
        ((y) currentCall).OooO00o(new o.e_2() {
            @Override
            public void onFailure(o.d call, IOException e) {
                // A transport failure carries no JSON, only the exception text.
                callback.onResult(null, new RequestError(0, null, null, e.toString()));
            }

            @Override
            public void onResponse(o.d call, b0 res) throws IOException {
                String error;
                JSONObject jsonRsp;
                d0 responseBody = res.OooOOO0;
                // The outer try closes the body on every path, including when an unchecked
                // exception or error escapes.
                try {
                    try {
                        String responseString = responseBody.OooO();
                        jsonRsp = new JSONObject(responseString);
                        error = null;
                    } catch (Exception ex) {
                        error = ex.toString();
                        ex.printStackTrace();
                        jsonRsp = null;
                    }
                    // An unsuccessful status replaces any parse error with res.OooOO0, while any
                    // JSON that was parsed is still passed on.
                    if (!res.OooO0O0()) {
                        error = res.OooOO0;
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
                // The callback runs only after the body is closed, and any error comes with
                // whatever JSON was parsed.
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
        synchronized (OkHttpJsonRequester.class) {
            if (sClient == null) {
                w client = new w();
                w.b okbuilder = new w.b(client);
                okbuilder.OooO00o(10L, TimeUnit.SECONDS);
                okbuilder.OooO0o0(10L, TimeUnit.SECONDS);
                okbuilder.OooO0OO(10L, TimeUnit.SECONDS);
                sClient = new w(okbuilder);
            }
        }
        Request.a req = new Request.a();
        req.OooO0o0(url);
        Request request = req.OooO0O0();
        o.d currentCall = this.call = sClient.OooO00o(request);
        ((y) currentCall).OooO00o(new o.e_2() {
            @Override
            public void onFailure(o.d call, IOException e) {
                callback.onResult(null, new RequestError(0, null, null, e.toString()));
            }

            @Override
            public void onResponse(o.d call, b0 res) {
                Exception error;
                JSONObject jsonRsp;
                d0 responseBody = res.OooOOO0;
                try {
                    try {
                        String responseString = responseBody.OooO();
                        jsonRsp = new JSONObject(responseString);
                        error = null;
                    } catch (Exception ex) {
                        error = ex;
                        ex.printStackTrace();
                        jsonRsp = null;
                    }
                    // A parse error comes first here; "http fail" is reported only when the body
                    // parsed but the status was unsuccessful.
                    if (error == null && !res.OooO0O0()) {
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
                    callback.onResult(jsonRsp, new RequestError(0, null, null, error.toString()));
                }
            }
        });
    }
}
