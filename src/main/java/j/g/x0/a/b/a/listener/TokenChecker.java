/*
 * Verifies share content with a Marker, and reports loading and validity.
 */
package j.g.x0.a.b.a.listener;

import j.g.x0.a.b.a.model.ShareContent;

public interface TokenChecker {
    boolean verify(ShareContent shareContent, Marker marker);

    boolean isLoading();

    boolean isValid();
}
