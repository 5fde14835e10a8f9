/*
 * Receives a resulting ShareItem, cancellation and loading on or off, and returns a boolean from
 * handleResult for a ShareItem, its content and a Marker.
 */
package j.g.x0.a.b.a.listener;

import j.g.x0.a.b.a.d.ShareItem;
import j.g.x0.a.b.a.model.ShareContent;

public interface TaskCallback {

    public void onResult(ShareItem shareItem);

    public void onCancel();

    public void onLoading(boolean isLoading);

    boolean handleResult(ShareItem shareItem, ShareContent shareContent, Marker marker);
}
