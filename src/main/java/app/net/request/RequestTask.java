/*
 * Base request task holding a url, a Handler and a uniqueId; the requester-taking constructor
 * substitutes a new OkHttpJsonRequester when given null, while the other leaves requester null.
 */
package app.net.request;

import android.os.Handler;

public class RequestTask {
    public boolean cancelled;
    public Handler handler;
    public JsonRequester requester;
    public String uniqueId;
    public String url;

    public void execute() {
        throw null;
    }

    public RequestTask(String uri, Handler handler) {
        this.url = uri;
        this.handler = handler;
        // Example: nanoTime 123456 and identity hash 789 concatenate to the id "123456789".
        this.uniqueId = Long.toString(System.nanoTime()) + Integer.toString(System.identityHashCode(this));
    }

    public RequestTask(String uri, JsonRequester requester, Handler handler) {
        this.url = uri;
        this.handler = handler;
        if (requester == null) {
            synchronized (PlayerEvents.class) {
            }
            requester = new OkHttpJsonRequester();
        }
        this.requester = requester;
        this.uniqueId = Long.toString(System.nanoTime()) + Integer.toString(System.identityHashCode(this));
    }

    public void onStart() {
    }
}
