/*
 * Posted to an activity's decor view by the lifecycle manager. When the view runs it, the owner's
 * current listener, if any, receives onFront for that activity.
 */
package app.deeplink3;

import android.app.Activity;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

public class ViewPostTask implements Runnable {
    public final DeepLinkLifecycleManager owner;
    public final Activity activity;

    public ViewPostTask(DeepLinkLifecycleManager owner, Activity activity) {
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
