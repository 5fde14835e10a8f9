/*
 * Passes the first click to onDebouncedClick, then ignores clicks until ClickEnableTask, posted on
 * the main-thread handler delayMillis later (500 by default), sets enabled again.
 */
package app.share.ui.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 防抖的点击回调
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean enabled = true;
    public final Runnable resetTask = new ClickEnableTask(this);
    public long delayMillis = 500;

    @Override
    final public void onClick(View v) {
        if (!enabled) {
            return;
        }
        enabled = false;
        mainHandler.postDelayed(resetTask, delayMillis);
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
