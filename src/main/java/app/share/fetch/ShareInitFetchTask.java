package app.share.fetch;

/**
 * The share SDK's init request. The tree names only the callback it answers through
 * (app.token.check.InitCallback); nothing starts the request.
 */
public class ShareInitFetchTask {

    public interface Callback {
        /** The init request failed with the server's status (-1 for a client error) and message. */
        void onFailure(int status, String errorMsg);
    }
}
