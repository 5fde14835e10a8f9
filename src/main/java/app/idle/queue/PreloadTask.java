package app.idle.queue;

/**
 * Shared stateless task; running it forces IdleMessageQueue's static setup on whichever thread
 * runs it.
 */
public final class PreloadTask implements Runnable{
    public static final PreloadTask INSTANCE = new PreloadTask();

    @Override
    public final void run() {
        // Reading the field makes sure IdleMessageQueue is initialized.
        IdleMessageQueue none = IdleMessageQueue.Companion.getINSTANCE();
    }

}
