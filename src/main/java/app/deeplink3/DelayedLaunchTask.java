/*
 * Posted with a delay from the lifecycle manager's start callback. When it runs, it calls onFront
 * with the stored activity on the owner's current listener, and does nothing if no listener is
 * set.
 */
package app.deeplink3;

import android.app.Activity;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

public class DelayedLaunchTask implements Runnable {
    public final DeepLinkLifecycleManager owner;
    public final Activity activity;

    public DelayedLaunchTask(DeepLinkLifecycleManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        DeepLinkLifecycleManager.DeepLinkListener listener = owner.listener;
        if (listener != null) {
            listener.onFront(activity);
        }
    }
}
