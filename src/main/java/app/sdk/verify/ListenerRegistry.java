package app.sdk.verify;

/**
 * Told by VerifyWebView how loading the verification page went.
 */
public interface ListenerRegistry {

    /**
     * The page finished loading without an error.
     */
    void onPageLoadSuccess();

    /**
     * The page failed to load; message is "description|failingUrl".
     */
    void onPageLoadFail(int code, String message);
}
