/*
 * Shows toasts through the controller's dialog factory. It falls back to the UI config from
 * ShareComponentRegistry when no factory is set or the factory reports the toast as not shown. A
 * null context shows nothing.
 */
package app.share.util2;

import android.content.Context;

import app.share.ShareController;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import app.token.check.ShareComponentRegistry;

public class ToastUtils {
    public static boolean enabled;

    public static void showToast(Context context, int message, int duration) {
        if (context == null) return;

        RecognizeTokenDialogFactory factory = ShareController.Holder.INSTANCE.dialogFactory;
        boolean shown = false;

        if (factory != null) {
            // The factory's boolean return decides the fallback: true means the factory showed the
            // toast, so the registry's config is not asked.
            shown = factory.showToast(context, message, duration);
        }

        if (!shown) {
            RecognizeTokenDialogFactory config = ShareComponentRegistry.getUiConfig();
            if (config != null) {
                config.showToast(context, message, duration);
            }
        }
    }

    public static void showToastWithIcon(Context context, int message, int duration, int icon) {
        if (context == null) return;

        RecognizeTokenDialogFactory factory = ShareController.Holder.INSTANCE.dialogFactory;
        boolean shown = false;

        if (factory != null) {
            // Same fallback as showToast, with the icon passed on to whichever handler shows the
            // toast.
            shown = factory.showToastWithIcon(context, message, duration, icon);
        }

        if (!shown) {
            RecognizeTokenDialogFactory config = ShareComponentRegistry.getUiConfig();
            if (config != null) {
                config.showToastWithIcon(context, message, duration, icon);
            }
        }
    }
}
