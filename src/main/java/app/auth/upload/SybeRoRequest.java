/*
 * Immutable bundle of a manager, activity, loading session and start time, passed as a Tag so a
 * model callback can later call startCertification with these same values.
 */
package app.auth.upload;

import android.app.Activity;

import app.listener3.Tag;
import j.t.a.k.dialog.LoadingManager;

public class SybeRoRequest implements Tag {
    public final BytedCertManager manager;
    public final Activity activity;
    public final LoadingManager session;
    public final long startTime;

    public SybeRoRequest(BytedCertManager manager, Activity activity, LoadingManager session, long startTime) {
        this.manager = manager;
        this.activity = activity;
        this.session = session;
        this.startTime = startTime;
    }
}
