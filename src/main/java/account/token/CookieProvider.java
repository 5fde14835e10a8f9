/*
 * Stores token cookies for a URL and supplies the headers for requests to it.
 */
package account.token;

import java.util.List;
import java.util.Map;

public interface CookieProvider {
    void addCookies(String url, List<TokenKey> cookies);

    Map<String, String> getHeaders(String url);
}
