/*
 * Declares a URL-list setter, setForbiddenUrls, and a boolean query, isForbidden.
 */
package download.aidl;

import java.util.List;

public interface ForbiddenCallback {
    void setForbiddenUrls(List<String> urls);

    boolean isForbidden();
}
