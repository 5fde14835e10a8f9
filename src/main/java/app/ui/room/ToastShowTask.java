/*
 * Runnable that replaces the toast stored in ToastUtils.currentToast with a new centred PlainToast
 * built from the popup_toast layout. It cancels any previous toast, stores the new one in that
 * shared field, and then fills in the text, the optional icon, the background and the text color
 * before showing it. A 0 resource id keeps the layout's default for that setting. If the toast has
 * no view or no icon ImageView, it throws after the shared field has already been replaced.
 */
package app.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.android.pi.R;

import kotlin.jvm.internal.Intrinsics;

import toast.PlainToast;

/**
 * Cancels the current toast and shows a new custom one with the given text, icon and colors.
 */
public final class ToastShowTask implements Runnable {

    /**
     * Used to inflate the layout and to resolve the text color.
     */
    public final Context context;

    public final String text;

    public final int duration;

    /**
     * May be null; the icon view is then hidden.
     */
    public final Drawable icon;

    public final int backgroundRes;

    public final int textColorRes;

    public ToastShowTask(Context context, String text, int duration, Drawable icon, int backgroundRes, int textColorRes) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.icon = icon;
        this.backgroundRes = backgroundRes;
        this.textColorRes = textColorRes;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String text = this.text;
        int duration = this.duration;
        Drawable drawable = this.icon;
        int backgroundRes = this.backgroundRes;
        int textColorRes = this.textColorRes;
        // Only context and text must be non-null; the icon and the resource ids are checked
        // separately below.
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(text, "$text");
        // Cancels the toast left in the shared field by an earlier run, so at most one toast from
        // this path stays on screen.
        if (ToastUtils.currentToast != null) {
            Toast toast = ToastUtils.currentToast;
            Intrinsics.checkNotNull(toast);
            toast.cancel();
        }
        PlainToast plainToast = new PlainToast(context);
        View inflate = View.inflate(context, R.layout.popup_toast, (ViewGroup) null);
        // The default background, replaced below when backgroundRes is not 0.
        inflate.setBackgroundResource(R.drawable.bg_slide_hint);
        // Hidden by default; it becomes visible again below only when an icon is given.
        inflate.findViewById(R.id.icon).setVisibility(View.GONE);
        plainToast.setView(inflate);
        ((TextView) inflate.findViewById(R.id.text)).setText(text);
        plainToast.setDuration(duration);
        // Stored before the toast is shown, so the next run can cancel it even if this one throws
        // further down.
        ToastUtils.currentToast = plainToast;
        Intrinsics.checkNotNull(plainToast);
        plainToast.setGravity(Gravity.CENTER, 0, 0);
        Toast toast2 = ToastUtils.currentToast;
        Intrinsics.checkNotNull(toast2);
        View view = toast2.getView();
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                // A value of 0 means no override; the bg_slide_hint background stays.
                if (backgroundRes != 0) {
                    Toast toast3 = ToastUtils.currentToast;
                    Intrinsics.checkNotNull(toast3);
                    View view2 = toast3.getView();
                    Intrinsics.checkNotNull(view2);
                    view2.setBackgroundResource(backgroundRes);
                }
                if (textColorRes != 0) {
                    Toast toast4 = ToastUtils.currentToast;
                    Intrinsics.checkNotNull(toast4);
                    View view3 = toast4.getView();
                    Intrinsics.checkNotNull(view3);
                    // The colour and the 15sp size apply only if the layout has a TextView with id
                    // text. Otherwise they are skipped without error.
                    View findViewById = view3.findViewById(R.id.text);
                    if (findViewById instanceof TextView) {
                        TextView textView = (TextView) findViewById;
                        // The id is resolved against the given context's resources and applied
                        // together with a 15sp text size.
                        textView.setTextColor(context.getResources().getColor(textColorRes));
                        textView.setTextSize(15.0f);
                    }
                }
                Toast toast5 = ToastUtils.currentToast;
                Intrinsics.checkNotNull(toast5);
                toast5.show();
                return;
            }
            // Reached when the inflated layout has no icon view; the new toast is already stored
            // in the shared field but is never shown.
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        throw new RuntimeException("This Toast was not created with Toast.makeText()");
    }
}
