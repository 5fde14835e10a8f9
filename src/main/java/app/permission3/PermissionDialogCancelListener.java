/*
 * Dialog cancel listener whose onCancel does nothing.
 */
package app.permission3;

import android.content.DialogInterface;

public class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
