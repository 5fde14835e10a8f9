/*
 * Insets listener that StatusBarTint installs on the content wrapper. The top inset is always
 * dropped, and in fullscreen with a nonzero left or right inset, all insets become zero before the
 * default handling applies them.
 */
package app.statusbar;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class StatusBarInsetsListener implements OnApplyWindowInsetsListener {
    public final StatusBarTint host;

    public StatusBarInsetsListener(StatusBarTint host) {
        this.host = host;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        boolean isFullscreen = (this.host.activity.getWindow().getAttributes().flags & 1024) != 0;
        boolean needCompat = insets.getSystemWindowInsetLeft() != 0 || insets.getSystemWindowInsetRight() != 0;
        // Example: outside fullscreen, insets of 0, 63, 0, 126 (left, top, right, bottom) become
        // 0, 0, 0, 126.
        WindowInsetsCompat modifiedInsets = isFullscreen && needCompat ? insets.replaceSystemWindowInsets(0, 0, 0, 0) : insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return ViewCompat.onApplyWindowInsets(v, modifiedInsets);
    }
}
