/*
 * Runs after the debounce delay so its DebouncedClickListener accepts clicks again.
 */
package app.share.ui.click;

public class ClickEnableTask implements Runnable {
    public final DebouncedClickListener owner;

    public ClickEnableTask(DebouncedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.enabled = true;
    }
}
