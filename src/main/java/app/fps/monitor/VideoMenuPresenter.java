package app.fps.monitor;

import android.annotation.SuppressLint;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

/**
 * A window callback that hands every call to the callback it wraps; subclasses override the
 * calls they watch.
 */
@SuppressLint({"RestrictedApi"})
public class VideoMenuPresenter extends WindowCallbackWrapper {
    public final Window.Callback delegate;

    public VideoMenuPresenter(Window.Callback delegate) {
        super(delegate);
        this.delegate = delegate;
    }
}
