/*
 * Shows a loading dialog for a share after a short delay and later dismisses it, all through one
 * main-looper Handler. The static progressView, handler and loadingDelay are shared by both calls.
 * showProgress creates the handler and reuses a dialog already showing. dismissProgress cancels a
 * pending show before hiding the dialog.
 */
package app.share.util2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.share.ShareController;
import j.g.x0.a.b.a.model.ShareContent;
import app.share.dialog.ShareTag;
import app.share.ui.progress.LoadingDialogController;

public class ShareProgressHelper {
    public static ShareTag progressView;
    public static Handler handler;
    /**
     * -1 marks the delay as not yet read from config.
     */
    public static int loadingDelay = -1;

    public static void dismissProgress() {
        // With no handler, showProgress has never run, so there is nothing to dismiss.
        if (handler != null) {
            // Dropping queued callbacks also cancels a show still waiting out its delay. With the
            // default 150 ms delay, a dismiss arriving sooner than that means the dialog never
            // appears.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressView != null) {
                            if (((LoadingDialogController)progressView).isLoadingShowing()) {
                                ((LoadingDialogController)progressView).dismissLoading();
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logError("Logger", e.toString());
                    } finally {
                        // Cleared even on failure, so the next show builds a fresh view.
                        progressView = null;
                    }
                }
            });
        }
    }

    public static void showProgress(final ShareContent shareContent) {
        if (loadingDelay < 0) {
            // postDelayed takes milliseconds, so the default waits 150 ms; the value is read once
            // and then cached.
            loadingDelay = (Integer) ShareController.Holder.INSTANCE.getConfigValue("image_download_loading_delay", 150);
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The newest activity in ActivityStack hosts the dialog; with none, nothing is
                // shown.
                Activity currentActivity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
                if (currentActivity == null) {
                    return;
                }
                try {
                    if (progressView == null) {
                        if (shareContent != null) {
                            // A view supplied by the content wins over the controller's default. A
                            // view that is not a LoadingDialogController makes the cast below
                            // throw, and the catch logs it.
                            progressView = shareContent.getShareProgressView();
                        }
                        if (progressView == null) {
                            progressView = ShareController.Holder.INSTANCE.getShareProgressView(currentActivity);
                        }
                    }
                    if (progressView != null) {
                        if (!((LoadingDialogController)progressView).isLoadingShowing()) {
                            ((LoadingDialogController)progressView).showLoading();
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("Logger", e.toString());
                }
            }
        }, loadingDelay);
    }
}
