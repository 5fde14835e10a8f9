package login.service;

import android.app.Activity;

import login.core.AuthCallback;
import login.registry.AuthorizeParams;

/**
 * A third-party platform that can authorize the app (Douyin); registered in
 * login.registry.ServiceLocator under this interface. The callback hears the platform's answer.
 */
public interface AuthProvider {

    /**
     * Asks the platform for the permissions in params, through its installed app when it can;
     * false when the request could not be sent.
     */
    boolean authorize(Activity activity, AuthorizeParams params, AuthCallback callback);

    /**
     * The same request through the platform's web page.
     */
    boolean authorizeWeb(Activity activity, AuthorizeParams params, AuthCallback callback);

    /**
     * True when the platform's app is installed on the device.
     */
    boolean isInstalled(Activity activity);

    /**
     * The same as {@link #authorize}, under the name the login screen uses for the installed-app
     * flow.
     */
    default boolean authorizeNative(Activity activity, AuthorizeParams params, AuthCallback callback) {
        return authorize(activity, params, callback);
    }
}
