/*
 * When the permission dialog is cancelled, calls onStart on the shared AppUtils.permissionCallback
 * if one is registered; otherwise nothing happens.
 */
package app.dialog;

import android.content.DialogInterface;

import app.listener3.StateListener;
import app.util.device.AppUtils;

/* 权限无权限时取消 */
public final class DismissCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        StateListener listener = AppUtils.permissionCallback;
        if (listener != null) {
            listener.onStart();
        }
    }
}
