/*
 * Delayed task that registers the shared IdleMessageQueue as an idle handler on the message queue
 * that the IdleMessageQueue itself exposes.
 */
package app.analytics;

import app.idle.queue.IdleMessageQueue;

import java.util.Objects;

public final class IdleHandlerRegistrar implements Runnable{public final LaunchLifecycleCallbacks lifecycleCallbacks;
    @Override
    public final void run() {
        // Fails fast with NullPointerException if the owning callbacks carry no launch state.
        Objects.requireNonNull(lifecycleCallbacks.launchState);
        IdleMessageQueue none = IdleMessageQueue.Companion.getINSTANCE();
        IdleMessageQueue idleQueue = IdleMessageQueue.Companion.getINSTANCE();
        // Removing before adding leaves exactly one registration, even when this task runs several
        // times, as it does when several resumes each post one.
        idleQueue.getMessageQueue().removeIdleHandler(idleQueue);
        idleQueue.getMessageQueue().addIdleHandler(idleQueue);
    }

    public IdleHandlerRegistrar(LaunchLifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }
}
