/*
 * Runnable that dismisses the dialog of the NetworkDialogManager it was built with, so the
 * dismissal can be run later as a task.
 */
package app.ui.dialog;

public final class DismissDialogTask implements Runnable {
    public final NetworkDialogManager dialog;

    public DismissDialogTask(NetworkDialogManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        NetworkDialogManager manager = DismissDialogTask.this.dialog;
        manager.dismissDialog();
    }
}
