/*
 * Asks the owning presenter's host to release its player when run; the runnable holds no other
 * state.
 */
package app.im.presenter;

public final class ReleasePlayerRunnable implements Runnable {
    public final PreviewChatPresenter2 owner;

    public ReleasePlayerRunnable(PreviewChatPresenter2 previewChatPresenter2) {
        this.owner = previewChatPresenter2;
    }

    @Override
    public final void run() {
        this.owner.host.releasePlayer();
    }
}
