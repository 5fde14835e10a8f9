package j.t.g.network;

import app.player.util.PlayerError;
import app.media.info.DrmProxy;

import java.io.IOException;

import o.b0;
import o.d0;

/**
 * Results go to the sink cast as DrmProxy. Any other Sink type throws at delivery time.
 */
public class ResponseCallback implements o.e_2 {
    public final RequestTransport.Sink callback;

    /**
     * The client argument is not stored.
     */
    public ResponseCallback(OkHttpTransport client, RequestTransport.Sink callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(o.d call, b0 response) throws IOException {
        String responseBodyString = null;
        String errorMessage = null;
        int errorCode = -1;
        d0 responseBody = null;
        try {
            responseBody = response.OooOOO0;
            responseBodyString = responseBody.OooO();
            if (!response.OooO0O0()) {
                errorMessage = response.OooOO0;
                errorCode = response.OooO;
            }
        } finally {
            // The body is closed even if reading it throws. That exception then propagates and no
            // result is delivered.
            if (responseBody != null) responseBody.close();
        }

        if( errorMessage == null ) {
            ((DrmProxy) callback).onResult(responseBodyString, null);
        } else {
            // Error code -9979 delivers no body. Other failures pass the raw body text along with
            // a -9994 error.
            if( errorCode == -9979 ) {
                PlayerError error = new PlayerError("",-9979, errorCode, errorMessage);
                ((DrmProxy) callback).onResult(null, error);
            } else {
                PlayerError error = new PlayerError("",-9994, errorCode, errorMessage);
                ((DrmProxy) callback).onResult(responseBodyString, error);
            }
        }
    }

    @Override
    public void onFailure(o.d call, IOException e) {
        e.toString();
        PlayerError error = new PlayerError("",-9994, 0, e.toString());
        ((DrmProxy) callback).onResult(null, error);
    }
}
