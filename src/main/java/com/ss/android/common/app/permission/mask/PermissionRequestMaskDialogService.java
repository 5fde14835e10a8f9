/*
 * Declares a service that shows a permission-request mask dialog over an activity, either for a
 * list of permissions or for one permission with a title and message, and dismisses it.
 */
package com.ss.android.common.app.permission.mask;

import android.app.Activity;

import com.bytedance.news.common.service.manager.IService;

import app.host.core.common.app.permission.mask.PermissionMaskDialog;

import java.util.List;

public interface PermissionRequestMaskDialogService extends IService {
    PermissionMaskDialog showPermissionRequestMask(Activity activity, List<String> permissions);

    PermissionMaskDialog showPermissionRequestMask(Activity activity, String permission, String title,
                                                   String message);

    void dismissPermissionRequestMask();
}
