/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and drives
 * deep-link work from that. register stores the listener and installs the callbacks. Each created
 * activity may have its intent parsed. The first started activity, moving the count from 0 to 1,
 * leads to the listener's onFront. From Android Q on, that call goes through a post to the decor
 * view or a delayed handler task. When the started count drops back to 0, the app is marked as in
 * the background, DeepLinkApi is reset, callbacks on pending links are dropped, and pending URIs
 * may be cleared.
 */
package app.deeplink3;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import account.api.job.ShareUtilsKt;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.DeepLinkDependAbility;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepLinkLifecycleManager {

    /**
     * Posted tasks read this field when they run, so they call whichever listener is set at that
     * moment.
     */
    public DeepLinkListener listener;

    public interface DeepLinkListener {
        /**
         * The app came to the front with activity (the delayed check runs once it is drawn).
         */
        void onFront(Activity activity);
    }

    public DeepLinkLifecycleManager() {
    }

    public static class DeepLinkManagerHolder {
        public static DeepLinkLifecycleManager instance = new DeepLinkLifecycleManager();
    }

    /**
     * The listener is stored before the callbacks are registered, so the first callback already
     * sees it.
     */
    public void register(Application application, DeepLinkListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this.activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Lifecycle callbacks run on the main thread. Activities on the forbidden list never
        // change this count.
        int activityStartCount = 0; // 记录启动的activity数量, 可以用来判断进程是否在后台

        @Override
        public void onActivityStarted(final Activity activity) {
            String activityName = null;
            // getCanonicalName is null for anonymous or local classes. Such an activity skips the
            // forbidden check and is counted.
            if (activity != null && activity.getClass() != null) {
                activityName = activity.getClass().getCanonicalName();
            }
            if (!TextUtils.isEmpty(activityName)) {
                DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility();
                List<String> activityList = null;
                if (deepLinkDependAbility != null) {
                    activityList = deepLinkDependAbility.getForbiddenActivityList();
                }
                if (!ShareUtilsKt.isListEmpty(activityList) && activity != null) {
                    for (String item : activityList) {
                        // The name is compared to the forbidden list ignoring case. A forbidden
                        // activity neither raises the count nor triggers onFront.
                        if (activityName.equalsIgnoreCase(item)) {
                            return;
                        }
                    }
                }
            }

            activityStartCount++;
            // Only the 0-to-1 start counts as coming to the front. Later starts while another
            // activity is visible stop here.
            if (activityStartCount != 1) {
                return;
            }

            try {
                // From Q on, onFront runs from a message posted to the decor view. Without a decor
                // view it runs after a handler delay of 500 ms, unless the depend supplies a
                // positive value. Example: a value of 0 keeps 500, while 800 gives 800.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    View decorView = null;
                    if (activity != null) {
                        Window window = activity.getWindow();
                        decorView = window != null ? window.getDecorView() : null;
                    }

                    if (decorView != null) {
                        decorView.post(new ViewPostTask(DeepLinkLifecycleManager.this, activity));
                        return;
                    }

                    Handler handler = DeepLinkApi.getHandler();
                    if (handler != null) {
                        long delayMillis = 500;
                        if (ShareUtilsKt.getDeepLinkDepend() != null) {
                            long tmp = ShareUtilsKt.getDeepLinkDepend().delayMillis();
                            if (tmp > 0) {
                                delayMillis = tmp;
                            }
                        }
                        handler.postDelayed(new DelayedLaunchTask(DeepLinkLifecycleManager.this, activity), delayMillis);
                    }
                    // Without a DeepLinkApi handler, onFront is not called for this start.
                    return;
                }

                // Below Q, the listener is called right away inside onActivityStarted.
                if (null != listener) {
                    listener.onFront(activity);
                }
            } catch (Throwable e) {
            }

        }
        @Override
        public void onActivityStopped(Activity activity) {
            String activityName = null;
            if (activity != null && activity.getClass() != null) {
                activityName = activity.getClass().getCanonicalName();
            }
            if (!TextUtils.isEmpty(activityName)) {
                DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility();
                List<String> activityList = null;
                if (deepLinkDependAbility != null) {
                    activityList = deepLinkDependAbility.getForbiddenActivityList();
                }
                if (!ShareUtilsKt.isListEmpty(activityList) && activity != null) {
                    for (String item : activityList) {
                        if (activityName.equalsIgnoreCase(item)) {
                            return;
                        }
                    }
                }
            }

            // This uses the same forbidden-list filter as onActivityStarted, so every counted
            // start is paired with a counted stop.
            activityStartCount--;
            // The background reset also requires a listener, so it never runs before register has
            // set one.
            if (activityStartCount == 0 && null != listener) {
                // app went to background: reset deep link state
                DeepLinkApi.isOnForeground.compareAndSet(true, false);
                ShareUtilsKt.logDebug("DeepLinkApi", "DeepLinApi onBack reset uri type");
                DeepLinkApi.reset();
                CopyOnWriteArrayList<PendingLink> entries = PendingUris.pendingLinks;
                if (entries != null && entries.size() > 0) {
                    // Each entry's callback is cleared, but the entry stays in the list. The
                    // copy-on-write list lets this loop run while other threads change it.
                    Iterator<PendingLink> iterator = PendingUris.pendingLinks.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().callback = null;
                    }
                }
                // Pending URIs survive a move to the background unless sAllowClearCache is set.
                if (DeepLinkApi.sAllowClearCache.get()) {
                    CopyOnWriteArrayList<Uri> uris = PendingUris.pendingUris;
                    if (uris != null) {
                        uris.clear();
                    }
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (activity == null) {
                return;
            }
            DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility();
            // Intents are parsed by default when no depend ability is configured.
            boolean autoParseIntent = deepLinkDependAbility == null || deepLinkDependAbility.getAutoParseIntent();
            if (autoParseIntent) {
                DeepLinkApi.parseIntent(activity.getIntent());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
        }
    };
}
