package app.im.presenter;

public final class StopPlayerRunnable implements Runnable {
    public final ChatPresenter owner;

    public StopPlayerRunnable(ChatPresenter chatPresenter) {
        this.owner = chatPresenter;
    }

    @Override
    public final void run() {
        // Sets play state 0 on the host's player controller when the task runs.
        this.owner.host.getPlayerController().setPlayState(0);
    }
}
