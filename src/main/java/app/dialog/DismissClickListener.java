/*
 * On a dialog button click, dismisses the dialog and then calls onStart on
 * AppUtils.permissionCallback when one is set, the same path a cancel takes.
 */
package app.dialog;

import android.content.DialogInterface;

import app.listener3.StateListener;
import app.util.device.AppUtils;

/* 拒绝权限点击事件 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StateListener listener = AppUtils.permissionCallback;
        if (listener != null) {
            listener.onStart();
        }
    }
}
