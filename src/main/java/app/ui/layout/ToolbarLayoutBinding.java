/*
 * Holds a LinearLayout root with a Toolbar and a content FrameLayout. The constructor takes the
 * toolbar before the content layout, the reverse of the field order, so callers must pass
 * arguments in parameter order.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bytedance.android.pi.ui.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class ToolbarLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final Toolbar toolbar;

    public ToolbarLayoutBinding(@NonNull LinearLayout rootView,
                                @NonNull Toolbar toolbar,
                                @NonNull FrameLayout contentLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}
