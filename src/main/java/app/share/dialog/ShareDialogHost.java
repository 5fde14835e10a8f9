/*
 * Shows a dialog for a token model and reports whether it is still showing.
 */
package app.share.dialog;

import j.g.x0.a.b.a.model.RecognizeTokenModel;

public interface ShareDialogHost {
    void showAt(RecognizeTokenModel model, ShareDialogCallback onDismissListener);
    boolean isShowing();
    interface ShareDialogCallback {
    }
}
