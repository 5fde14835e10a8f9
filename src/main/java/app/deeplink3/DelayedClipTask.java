/*
 * Holds a clipboard state, the ClipData that was read and a millisecond value. When run, it passes
 * all three to AppLogListener.onClipboardChecked on the thread that runs it.
 */
package app.deeplink3;

import android.content.ClipData;

import sdk.ug.deeplink.core.impl.AppLogListener;

public final class DelayedClipTask implements Runnable {
    public final ClipboardState state;
    public final ClipData clipData;
    public final long elapsedMillis;

    public DelayedClipTask(ClipboardState state, ClipData clipData, long elapsedMillis) {
        this.state = state;
        this.clipData = clipData;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        AppLogListener.onClipboardChecked(this.state, this.clipData, this.elapsedMillis);
    }
}
