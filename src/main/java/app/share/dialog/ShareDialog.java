/*
 * Shows, dismisses and positions a share dialog, and accepts a cancel listener.
 */
package app.share.dialog;

import android.content.DialogInterface;

public interface ShareDialog {
    void dismiss();
    void setPosition(int position);
    void setOnCancelListener(DialogInterface.OnCancelListener onDismissListener);
    void show();
}
