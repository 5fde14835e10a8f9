/*
 * Static helpers for views and screen metrics, plus toast display that always runs on the main
 * thread. Screen size and density are cached in static fields on first success, so later calls
 * return the first values measured.
 */
package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import app.common.model.base.BaseState;
import app.hybrid.monitor.util.CommonUtils;

import com.bytedance.common.utility.Logger;

public final class ViewUtils {
    /**
     * Empty until getScreenSize measures both dimensions; it then holds width*height.
     */
    public static String screenSize = "";
    public static int cachedDensityDpi = -1;
    public static ViewState state = new ViewState();

    /**
     * True only if an animation was attached and has now been cleared.
     */
    public static boolean cancelAnimation(View layout) {
        if (layout != null && layout.getAnimation() != null) {
            layout.clearAnimation();
            return true;
        }
        return false;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ViewParent viewParent = view.getParent();
            // Only a ViewGroup parent can remove children, so any other parent leaves the view
            // attached.
            if (!(viewParent instanceof ViewGroup)) {
                return;
            }
            try {
                ((ViewGroup) viewParent).removeView(view);
            } catch (Exception ex) {
                Logger.throwException(ex);
            }

        }
    }

    /**
     * Rounds up by adding 0.999 and truncating: 2.0 gives 2 and 2.1 gives 3, but 2.0005 gives 2.
     * For negatives, truncation goes toward zero, so -1.5 gives 0.
     */
    public static int ceilToInt(float f) {
        return (int) (0.999F + f);
    }

    public static int getScreenHeight(Context context) {
        if(context == null) return 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm != null ? dm.heightPixels : 0;
    }

    public static int getScreenWidth(Context ctx) {
        if(ctx == null) return 0;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm != null ? dm.widthPixels : 0;
    }

    public static String getScreenSize(Context ctx) {
        // Measured only while the cache is empty; for a 1080 by 2340 display it becomes
        // "1080*2340". A zero width or height leaves it empty, so a later call tries again.
        if (CommonUtils.isEmptyString(screenSize) && ctx != null) {
            int w = getScreenWidth(ctx);
            int b = getScreenHeight(ctx);
            if (w > 0 && b > 0) {
                screenSize = (w + "*" + b);
            }
        }

        return screenSize;
    }

    /**
     * Same as {@link #setVisibilityIfChanged}, under the name the page views use.
     */
    public static void setVisibility(View view, int visibility) {
        setVisibilityIfChanged(view, visibility);
    }

    public static void setVisibilityIfChanged(View view, int i) {
        if (view != null && view.getVisibility() != i) {
            // Values other than VISIBLE, INVISIBLE and GONE are ignored, and an unchanged
            // visibility is not set again.
            if (i == View.VISIBLE || i == View.GONE || i == View.INVISIBLE) {
                view.setVisibility(i);
            }

        }
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int status_bar_height = 0;
        // Looks up the platform's status_bar_height dimension by name; if there is none, the
        // identifier is 0 and 0 is returned.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            status_bar_height = context.getResources().getDimensionPixelSize(identifier);
        }

        return status_bar_height;
    }

    public static int indexInParent(View view) {
        if (view != null && view.getParent() != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                return ((ViewGroup) parent).indexOfChild(view);
            }
        }

        // -1 when the view has no parent or the parent is not a ViewGroup.
        return -1;
    }

    public static int getDensityDpi(Context context) {
        // Read once from the application context; a null context before the first read returns -1.
        if (cachedDensityDpi == -1 && context != null) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            cachedDensityDpi = dm.densityDpi;
        }

        return cachedDensityDpi;
    }

    public static float dpToPx(Context context, float dp) {
        // Adds 0.5 so that callers that cast to int get a rounded value: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28.0. A null context gives 0.
        return context != null ? dp * context.getResources().getDisplayMetrics().density + 0.5F : 0.0F;
    }

    public static void showToast(Context context, final int methodID, final String toast, final int duration, final int gravity) {
        if (context != null && !CommonUtils.isEmptyString(toast)) {
            Handler handler;
            // Called off the main thread, it reposts the same call to the main looper and returns,
            // so the branches below run only on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        ViewUtils.showToast(context,methodID, toast, duration, gravity);
                    }
                });
            } else {
                if (context instanceof ToastListener) {
                    // Duration 1 goes to onMessage without a duration or gravity; every other
                    // value goes to onTimedMessage.
                    if (duration == 1) {
                        ((ToastListener) context).onMessage(methodID, toast);
                    } else {
                        if (duration == 0) {
                            // a duration of 0 is shown for 2000
                            ((ToastListener) context).onTimedMessage(methodID, toast, 2000, gravity);
                        } else {
                            ((ToastListener) context).onTimedMessage(methodID, toast, duration, gravity);
                        }
                    }
                } else {
                    try {
                        // Here duration is handed to Toast.makeText, where 0 and 1 are the
                        // platform's short and long lengths, and the gravity is applied with zero
                        // offsets.
                        Toast nativeToast = Toast.makeText(context, toast, duration);
                        if (nativeToast != null) {
                            nativeToast.setGravity(gravity, 0, 0);
                            nativeToast.show();
                        }
                    } catch (Exception ex) {
                        Logger.throwException(ex);
                    }
                }
            }

        }
    }

    public static class ViewState extends BaseState {

        public String lastMessage;
        public int lastDuration;

        public ViewState() {
        }
    }

}
