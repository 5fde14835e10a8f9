/*
 * Decides whether a cookie received from a URI is kept. ACCEPT_ALL accepts every cookie;
 * ACCEPT_ORIGINAL_SERVER passes the cookie's domain and the URI's host to
 * ClientCookie.domainMatches.
 */
package app.cookie.store;

import java.net.URI;

public interface CookiePolicy2 {
    public static final CookiePolicy2 ACCEPT_ALL = new CookiePolicy2() {
        @Override
        public boolean shouldAccept(URI uri, ClientCookie cookie) {
            return true;
        }
    };
    public static final CookiePolicy2 ACCEPT_ORIGINAL_SERVER = new CookiePolicy2() {
        @Override
        public boolean shouldAccept(URI uri, ClientCookie cookie) {

            return ClientCookie.domainMatches(cookie.domain, uri.getHost());
        }
    };
    boolean shouldAccept(URI uri, ClientCookie cookie);
}
