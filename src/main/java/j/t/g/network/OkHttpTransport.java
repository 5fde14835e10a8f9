/*
 * Sends HTTP GET and JSON POST requests through one shared OkHttp client and delivers a parsed
 * JSONObject and, on failure, a PlayerError to a ResponseListener. get and post turn the URL and
 * header map into an OkHttp request and hand it to execute, which enqueues it asynchronously. The
 * per-instance state field gates requests: execute ignores a request while one is running (1) or
 * while the state is 3, and the callbacks move it to 2 when a response or failure arrives. The
 * static client is built lazily under the class lock by ensureClient and then reused by every
 * instance.
 */
package j.t.g.network;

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

import app.player.util.PlayerError;

public class OkHttpTransport extends RequestTransport {

    /**
     * Shared by every instance; stays null until ensureClient first runs.
     */
    public static OkHttpClient client;
    public final static MediaType mediaTypeJson = MediaType.parse("application/json");

    public Call call;
    /**
     * Request gate: 0 initially, 1 while a call is in flight, 2 after it ends, and 3 makes execute
     * and onResponse ignore work.
     */
    public int state;

    /**
     * The unlocked null check skips the lock once a client exists; ensureClient repeats the check
     * under the lock so only one client is built.
     */
    public OkHttpTransport() {
        if (client == null) {
            synchronized (OkHttpTransport.class) {
                ensureClient();
            }
        }
    }

    /**
     * Cancels only the most recent call, and only if it is not already cancelled.
     */
    @Override
    public void cancel2() {
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> headers, ResponseListener listener) {
        synchronized (OkHttpTransport.class) {
            ensureClient();
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // header() replaces any earlier value for the same name.
                builder.header(key, value);
            }
        }

        execute(builder.build(), listener);
    }

    @Override
    public void post(String url, Map<String, String> headers, JSONObject body, int contentType, ResponseListener listener) {
        synchronized (OkHttpTransport.class) {
            ensureClient();
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            if( headers.size() > 0 ) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    builder.addHeader(key, value);
                }
            }
        }
        // Only content type 1 attaches a JSON body; for any other value the builder keeps OkHttp's
        // default GET method.
        if( contentType == 1 ) {
            // String.valueOf turns a null body into the text null instead of throwing.
            builder.method("POST", RequestBody.create(mediaTypeJson, String.valueOf(body)));
        }

        execute(builder.build(), listener);
    }

    public final void execute(Request request, final ResponseListener listener) {
        // Ignore the request while another one is running or in state 3
        synchronized (OkHttpTransport.class) {
            // The check and the switch to 1 happen together under the class lock, so two
            // overlapping calls cannot both start.
            if( state == 3 || state == 1 ) {
                return;
            }
            state = 1;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = null;
                JSONObject jsonObject = null;
                String errorMessage = null;
                int errorCode = -1;
                synchronized (OkHttpTransport.class) {
                    // A response arriving while the state is 3 is dropped without notifying the
                    // listener.
                    if( state == 3 ) return;
                    state = 2;
                }

                try {
                    responseBody = response.body();
                    try {
                        String content = responseBody.string();
                        jsonObject = new JSONObject(content);
                    } catch (Exception e) {
                        // A body that is not valid JSON yields code -9994 with the exception text
                        // and leaves jsonObject null.
                        errorCode = -9994;
                        errorMessage = e.toString();
                        e.printStackTrace();
                    }
                    // An HTTP error status overrides any parse error; for example a 404 whose body
                    // is valid JSON reports code 404 with the status message and still passes the
                    // parsed object.
                    if (!response.isSuccessful()) {
                        errorMessage = response.message();
                        errorCode = response.code();
                    }
                } finally {
                    if (responseBody != null) {
                        try {
                            responseBody.close();
                        } catch (Exception e) {
                        }
                    }
                }

                // errorMessage stays null only when parsing succeeded and the status was in the
                // 2xx range.
                if( errorMessage == null ) {
                    listener.onResult(jsonObject, null);
                } else {
                    PlayerError error = new PlayerError("",-9994, errorCode, errorMessage);
                    listener.onResult(jsonObject, error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Updated without the class lock; the listener gets no JSON, only the IOException
                // text with code 0.
                state = 2;
                PlayerError error = new PlayerError("",-9994, 0, e.toString());
                listener.onResult(null, error);
            }
        });
    }

    public final void ensureClient() {
        if (client == null) {
            OkHttpClient.Builder bob = new OkHttpClient.Builder();
            // Connect, read and write each time out after 10 seconds.
            bob.connectTimeout(10, TimeUnit.SECONDS);
            bob.readTimeout(10, TimeUnit.SECONDS);
            bob.writeTimeout(10, TimeUnit.SECONDS);
            client = bob.build();
        }
    }

}
