package app.im.presenter;

public final class StopPlaybackRunnable implements Runnable {
    public final PreviewChatPresenter2 owner;

    public StopPlaybackRunnable(PreviewChatPresenter2 previewChatPresenter2) {
        this.owner = previewChatPresenter2;
    }

    @Override
    public final void run() {
        // Sets play state 0 on the host's player controller when the task runs.
        this.owner.host.getPlayerController().setPlayState(0);
    }
}
