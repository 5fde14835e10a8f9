/*
 * Window callback wrapper that passes every event to the delegate and, after the delegate handles
 * onWindowAttributesChanged, forwards the new attributes to the Listener if one is set.
 */
package app.statusbar;

import android.annotation.SuppressLint;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.view.WindowCallbackWrapper;

/**
 * The suppression covers extending appcompat's WindowCallbackWrapper, which is marked as
 * restricted library API.
 */
@SuppressLint({"RestrictedApi"})
public class StatusBarWindowCallback extends WindowCallbackWrapper {
    public Listener statusBar;

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        super.onWindowAttributesChanged(attrs);
        if (this.statusBar != null) {
            this.statusBar.onWindowAttributesChanged(attrs);
        }

    }

    public StatusBarWindowCallback(Window.Callback delegate, Listener statusBar) {
        super(delegate);

        this.statusBar = statusBar;
    }

    public interface Listener {
        void onWindowAttributesChanged(WindowManager.LayoutParams attrs);
    }
}
