package j.t.g.network;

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

import app.player.util.PlayerError;

/**
 * Each instance runs one request at a time. All instances share one static client, which is built
 * on first use.
 */
public class OkHttpTransport extends RequestTransport {

    public static w client;
    public final static u mediaTypeJson = u.OooO00o("application/json");

    public o.d call;
    public int state;

    public OkHttpTransport() {
        // The unlocked check skips the lock once the client exists. ensureClient checks again
        // under the class lock, so concurrent constructors build only one client.
        if (client == null) {
            synchronized (OkHttpTransport.class) {
                ensureClient();
            }
        }
    }

    @Override
    public void cancel2() {
        // Does nothing if no request has been started on this instance.
        if (call != null) {
            if (!((y) call).OooO0oo.OooO0o0) {
                ((y) call).cancel();
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> headers, ResponseListener listener) {
        synchronized (OkHttpTransport.class) {
            ensureClient();
        }
        Request.a builder = new Request.a();
        builder.OooO0o0(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                builder.OooO0OO(key, value);
            }
        }

        execute(builder.OooO0O0(), listener);
    }

    @Override
    public void post(String url, Map<String, String> headers, JSONObject body, int contentType, ResponseListener listener) {
        synchronized (OkHttpTransport.class) {
            ensureClient();
        }
        Request.a builder = new Request.a();
        builder.OooO0o0(url);
        if (headers != null) {
            if( headers.size() > 0 ) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    builder.OooO00o(key, value);
                }
            }
        }
        if( contentType == 1 ) {
            builder.OooO0Oo("POST", a0.OooO0OO(mediaTypeJson, "null"));
        }

        execute(builder.OooO0O0(), listener);
    }

    /**
     * State values: 1 means a request is in flight, 2 means it finished, and 3 blocks new requests
     * and drops late responses. The check and the set share the class lock, so two callers cannot
     * both start.
     */
    public final void execute(Request request, final ResponseListener listener) {
        // Ignore the request while another one is running or in state 3
        synchronized (OkHttpTransport.class) {
            if( state == 3 || state == 1 ) {
                return;
            }
            state = 1;
        }
        call = client.OooO00o(request);
        ((y) call).OooO00o(new o.e_2() {
            @Override
            public void onResponse(o.d call, b0 response) throws IOException {
                d0 responseBody = null;
                JSONObject jsonObject = null;
                String errorMessage = null;
                int errorCode = -1;
                // A response that arrives after state becomes 3 is dropped without calling the
                // listener.
                synchronized (OkHttpTransport.class) {
                    if( state == 3 ) return;
                    state = 2;
                }

                try {
                    responseBody = response.OooOOO0;
                    try {
                        String content = responseBody.OooO();
                        jsonObject = new JSONObject(content);
                    } catch (Exception e) {
                        // A body that cannot be parsed is reported as -9994 with the parse
                        // exception. A failed status then overwrites both the message and the
                        // code.
                        errorCode = -9994;
                        errorMessage = e.toString();
                        e.printStackTrace();
                    }
                    if (!response.OooO0O0()) {
                        errorMessage = response.OooOO0;
                        errorCode = response.OooO;
                    }
                } finally {
                    // The body is closed on every path, even when parsing throws. Errors from
                    // close are ignored.
                    if (responseBody != null) {
                        try {
                            responseBody.close();
                        } catch (Exception e) {
                        }
                    }
                }

                // jsonObject is passed along with the error too, so a failed response with a JSON
                // body still delivers that body.
                if( errorMessage == null ) {
                    listener.onResult(jsonObject, null);
                } else {
                    PlayerError error = new PlayerError("",-9994, errorCode, errorMessage);
                    listener.onResult(jsonObject, error);
                }
            }

            @Override
            public void onFailure(o.d call, IOException e) {
                // Setting state to 2 lets the next execute start. The listener gets null data.
                state = 2;
                PlayerError error = new PlayerError("",-9994, 0, e.toString());
                listener.onResult(null, error);
            }
        });
    }

    /**
     * Callers hold the class lock around this call. All three timeouts are 10 seconds.
     */
    public final void ensureClient() {
        if (client == null) {
            w.b bob = new w.b();
            bob.OooO00o(10, TimeUnit.SECONDS);
            bob.OooO0o0(10, TimeUnit.SECONDS);
            bob.OooO0OO(10, TimeUnit.SECONDS);
            client = new w(bob);
        }
    }

}
