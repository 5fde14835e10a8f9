package app.room.intro;

import com.bytedance.android.pi.room.room.KickOutHandler;

import l.x.c.j_2;

/**
 * When run, passes the handler's kickOutJob to OooOoo0. The field is read at run time, not at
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
        j_2.OooO0o0(kickOutHandler, "this$0");
        l.b0.r.b.p0.m.k1.c.OooOoo0(kickOutHandler.kickOutJob, null, 1, null);
    }
}
