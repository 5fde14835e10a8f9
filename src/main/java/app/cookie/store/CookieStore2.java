/*
 * Stores cookies under a URI and returns the cookies that apply to a URI.
 */
package app.cookie.store;

import java.net.URI;
import java.util.List;

public interface CookieStore2 {
    public void add(URI uri, ClientCookie cookie);

    public List<ClientCookie> get(URI uri);
}
