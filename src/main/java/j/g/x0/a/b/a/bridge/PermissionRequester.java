/*
 * Checks one named permission, or requests several from an activity with the share content and a
 * StringCallback for the result.
 */
package j.g.x0.a.b.a.bridge;

import android.app.Activity;
import android.content.Context;

import j.g.x0.a.b.a.listener.StringCallback;
import j.g.x0.a.b.a.model.ShareContent;

public interface PermissionRequester {
    boolean hasPermission(Context context, String permission);

    public void requestPermissions(Activity activity, String[] strings, ShareContent shareContent, StringCallback permissionRequestAdapter);
}
