/*
 * Gives a yes or no on permission for a context and share content, plus a reset call.
 */
package j.g.x0.a.b.a.bridge;

import android.content.Context;

import j.g.x0.a.b.a.model.ShareContent;

public interface PermissionChecker {

    /**
     * 检验权限
     */
    boolean checkPermission(Context context, ShareContent shareContent);

    void reset();
}
