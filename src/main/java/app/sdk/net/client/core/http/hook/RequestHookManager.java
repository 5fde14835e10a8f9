package app.sdk.net.client.core.http.hook;

import com.bytedance.retrofit2.client.Request;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hooks that may rewrite outgoing requests and receive the bodies of answered ones.
 */
public final class RequestHookManager {
    public interface Hook {
        /** The request to send instead, or null to keep it. */
        Request rewriteRequest(Request request);

        void onBody(okhttp3.Response response, String url, byte[] body);
    }

    private static final RequestHookManager INSTANCE = new RequestHookManager();
    private final List<Hook> hooks = new CopyOnWriteArrayList<>();

    public static RequestHookManager getInstance() {
        return INSTANCE;
    }

    public void addHook(Hook hook) {
        if (hook != null) {
            hooks.add(hook);
        }
    }

    /**
     * Runs the hooks in order, each on the result of the one before. Null when none rewrote.
     */
    public Request rewriteRequest(Request request) {
        Request current = request;
        boolean changed = false;
        for (Hook hook : hooks) {
            Request rewritten = hook.rewriteRequest(current);
            if (rewritten != null) {
                current = rewritten;
                changed = true;
            }
        }
        return changed ? current : null;
    }

    public void saveBody(okhttp3.Response response, String url, byte[] body) {
        for (Hook hook : hooks) {
            hook.onBody(response, url, body);
        }
    }
}
