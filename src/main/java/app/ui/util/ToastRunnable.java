/*
 * Builds and shows a centred toast from a custom layout and makes it the one held in
 * ToastUtils.currentToast. run cancels any earlier toast, inflates the popup layout with its
 * background drawable, sets the text and duration, and stores the new toast in the shared static
 * field. It then applies the optional icon, background colour and text colour through that field
 * before calling show. ToastUtils.show posts it to the main-thread handler, so run executes on the
 * UI thread.
 */
package app.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final int duration;
    /**
     * Null hides the icon view.
     */
    public final Drawable icon;
    /**
     * Colour resource ids; 0 leaves the layout's own colour in place.
     */
    public final int backgroundColor;
    public final int textColor;

    public ToastRunnable(Context context, String message, int duration, Drawable icon, int backgroundColor, int textColor) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.icon = icon;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void run() {
        // Cancelling the earlier toast first means rapid calls replace the visible toast instead
        // of queuing behind it.
        if (ToastUtils.currentToast != null) {
            ToastUtils.currentToast.cancel();
        }

        Context ctx = this.context;
        String text = this.message;
        int toastDuration = this.duration;
        CustomToast customToast = new CustomToast(ctx);
        View v = View.inflate(ctx, com.bytedance.android.pi.R.layout.popup_toast, null);
        v.setBackgroundResource(com.bytedance.android.pi.R.drawable.bg_slide_hint);
        // Hidden here; its final visibility is set from the icon field further down.
        v.findViewById(com.bytedance.android.pi.R.id.icon).setVisibility(View.GONE);
        customToast.setView(v);
        ((TextView)v.findViewById(com.bytedance.android.pi.R.id.text)).setText(text);
        customToast.setDuration(toastDuration);
        // The shared field is assigned before styling, because the code below reads the view back
        // through it.
        ToastUtils.currentToast = customToast;
        ToastUtils.currentToast.setGravity(Gravity.CENTER, 0, 0);
        Toast toast = ToastUtils.currentToast;
        Drawable drawable = this.icon;
        if (toast.getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        } else {
            ImageView iconView = (ImageView)toast.getView().findViewById(com.bytedance.android.pi.R.id.icon);
            if (iconView == null) {
                throw new RuntimeException("This Toast was not created with Toast.makeText()");
            } else {
                iconView.setImageDrawable(drawable);
                // A null icon is GONE, so it leaves no gap.
                iconView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                if (this.backgroundColor != 0) {
                    // getColor resolves a resource id, so backgroundColor must be a colour
                    // resource rather than an ARGB value; the solid colour replaces the background
                    // drawable set earlier.
                    ToastUtils.currentToast.getView().setBackgroundColor(this.context.getResources().getColor(this.backgroundColor));
                }

                if (this.textColor != 0) {
                    Object messageView = ToastUtils.currentToast.getView().findViewById(com.bytedance.android.pi.R.id.text);
                    // The colour goes to the layout's own text view; when it is absent, the text
                    // colour is left unchanged.
                    if (messageView instanceof TextView) {
                        ((TextView)messageView).setTextColor(this.context.getResources().getColor(this.textColor));
                    }
                }

                Toast shownToast = ToastUtils.currentToast;
                shownToast.show();
            }
        }
    }
}
