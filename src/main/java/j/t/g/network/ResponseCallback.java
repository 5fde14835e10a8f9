/*
 * Adapts an OkHttp callback to a RequestTransport.Sink, delivering the response body as raw text,
 * plus a PlayerError when the request fails. onResponse reads the whole body and closes it, then
 * reports success only for 2xx statuses. onFailure reports the IOException text with code 0.
 */
package j.t.g.network;

import app.player.util.PlayerError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Results go to the sink passed to the constructor.
 */
public class ResponseCallback implements Callback {
    public final RequestTransport.Sink callback;

    public ResponseCallback(OkHttpTransport client, RequestTransport.Sink callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseBodyString = null;
        String errorMessage = null;
        int errorCode = -1;
        ResponseBody responseBody = null;
        try {
            responseBody = response.body();
            // string() reads the whole body into memory; if it throws, the finally block still
            // closes the body and the exception goes back to OkHttp.
            responseBodyString = responseBody.string();
            if (!response.isSuccessful()) {
                errorMessage = response.message();
                errorCode = response.code();
            }
        } finally {
            if (responseBody != null) responseBody.close();
        }

        if( errorMessage == null ) {
            callback.onResult(responseBodyString, null);
        } else {
            // A status equal to -9979 is reported under that code with no body; any other failing
            // status gets -9994 and keeps the body text, e.g. a 500 delivers its error page
            // alongside code 500.
            if( errorCode == -9979 ) {
                PlayerError error = new PlayerError("",-9979, errorCode, errorMessage);
                callback.onResult(null, error);
            } else {
                PlayerError error = new PlayerError("",-9994, errorCode, errorMessage);
                callback.onResult(responseBodyString, error);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.toString();
        // Network failures carry no body and detail code 0 beside the -9994 code.
        PlayerError error = new PlayerError("",-9994, 0, e.toString());
        callback.onResult(null, error);
    }
}
