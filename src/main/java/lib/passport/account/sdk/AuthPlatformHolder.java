package lib.passport.account.sdk;

import app.auth.platform.AuthPlatform;

/**
 * Holds the verification platform that account jobs hand captcha and decision answers to; none
 * until one is registered.
 */
public final class AuthPlatformHolder {

    private static volatile AuthPlatformHolder instance;

    public volatile AuthPlatform authPlatform;

    private AuthPlatformHolder() {
    }

    public static AuthPlatformHolder getInstance() {
        if (instance == null) {
            synchronized (AuthPlatformHolder.class) {
                if (instance == null) {
                    instance = new AuthPlatformHolder();
                }
            }
        }
        return instance;
    }
}
