package app.sdk.host.net;

import android.net.Uri;
import android.text.TextUtils;

import app.net.intercept.NetInterceptor;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Network listener naming the request paths whose connections are tracked.
 */
public class NetworkListenerImpl implements NetInterceptor.Listener {
    public final Set<String> trackedPaths = new CopyOnWriteArraySet<>();

    public NetworkListenerImpl(Collection<String> paths) {
        if (paths != null) {
            trackedPaths.addAll(paths);
        }
    }

    /**
     * True when the url's path starts with one of the tracked paths.
     */
    public boolean isTrackedUrl(String url) {
        if (TextUtils.isEmpty(url) || trackedPaths.isEmpty()) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        for (String tracked : trackedPaths) {
            if (path.startsWith(tracked)) {
                return true;
            }
        }
        return false;
    }
}
