package app.room.intro;

import com.bytedance.android.pi.room.room.KickOutHandler;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

/**
 * When run, cancels the handler's one-shot init collector (initJob): once the first real room
 * info has been taken, the handler stops collecting. The job is read at run time, not at
 * construction.
 */
public final class KickOutRunnable implements Runnable {
    public final KickOutHandler handler;

    public KickOutRunnable(KickOutHandler kickOutHandler) {
        this.handler = kickOutHandler;
    }

    @Override
    public final void run() {
        KickOutHandler kickOutHandler = this.handler;
        Intrinsics.checkNotNullParameter(kickOutHandler, "this$0");
        kickOutHandler.getInitJob().cancel((CancellationException) null);
    }
}
