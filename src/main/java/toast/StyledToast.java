/*
 * Builds toasts from a custom layout and can animate their icon. makeText inflates one of two
 * layouts and backgrounds, depending on the UI-consistency toast setting. It then hides the icon
 * and sets the text and duration. setIcon works only on a toast built by makeText, because it
 * looks up the icon view inside that layout. The setting is read again in setIcon, so a change
 * between the two calls pairs a layout with the other style's animation.
 */
package toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.android.pi.R;
import com.ss.android.common.lab.IUIConsistencySettings;

import app.hybrid.ui.anim.ToastInterpolator;
import app.service.locator.ServiceManager;

public class StyledToast extends Toast {
    public StyledToast(Context context) {
        super(context);
    }

    public static StyledToast makeText(Context context, CharSequence text, int duration) {
        StyledToast toast = new StyledToast(context);
        View layout;
        // The setting is fetched from the service manager on every call and is never cached.
        boolean useUiConsistencySource = ServiceManager.getService(IUIConsistencySettings.class)
                .getBaseToastConfig().enabled;
        if (useUiConsistencySource) {
            layout = View.inflate(context, R.layout.popup_toast_test, null);
            layout.setBackgroundResource(R.drawable.bg_slide_toast);
        } else {
            layout = View.inflate(context, R.layout.popup_toast, null);
            layout.setBackgroundResource(R.drawable.bg_slide_hint);
        }
        // The icon stays hidden until setIcon is given a non-null drawable.
        layout.findViewById(R.id.icon).setVisibility(View.GONE);
        toast.setView(layout);
        TextView textView = layout.findViewById(R.id.text);
        textView.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public void setIcon(Drawable icon) {
        // A toast made only with the constructor has no view, so this throws. The next check
        // throws when the view has no icon id.
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        ImageView iconView = getView().findViewById(R.id.icon);
        if (iconView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        iconView.setImageDrawable(icon);
        // Passing null hides the icon again, which undoes an earlier icon.
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        boolean useUiConsistencySource = ServiceManager.getService(IUIConsistencySettings.class)
                .getBaseToastConfig().enabled;
        // With the setting on, the icon pops in: scaleX and scaleY both grow from 0 to 1 together
        // over 500 ms, each with its own ToastInterpolator built with 0.78.
        if (useUiConsistencySource) {

            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator toastSpringScaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f).setDuration(500);
            toastSpringScaleXAnimator.setInterpolator(new ToastInterpolator(0.78f));
            ValueAnimator toastSpringScaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f).setDuration(500);
            toastSpringScaleYAnimator.setInterpolator(new ToastInterpolator(0.78f));
            animatorSet.play(toastSpringScaleXAnimator).with(toastSpringScaleYAnimator);
            animatorSet.start();
        }
    }
}
