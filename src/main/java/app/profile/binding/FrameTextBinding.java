/*
 * Wraps a single-message layout. inflate builds the view tree from a layout resource and passes it
 * to bind, which finds the one required TextView by id and pairs it with the FrameLayout root that
 * getRoot returns.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * FrameTextBinding - 通用“Frame + TextView”布局绑定。
 */
public final class FrameTextBinding implements ViewBinding {
    
    /** 标题文本。 */
    public final TextView titleView;
    /** 根容器（FrameLayout）。 */
    public final FrameLayout rootLayout;
    /** The message text, the same view as titleView. */
    public final TextView msg;
    
    /**
     * titleView and msg are set to the same TextView, so text set through either appears in one
     * view.
     */
    public FrameTextBinding(FrameLayout rootLayout, TextView titleView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.msg = titleView;
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is never attached during inflation but is added afterward. When attachToParent
        // is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.profile_fragment_init_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        TextView msg = rootView.findViewById(R.id.msg);
        // A layout without the msg id fails here with that id's resource name, instead of yielding
        // a binding that holds null.
        if (msg == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.msg);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root view must be a FrameLayout, otherwise the cast throws.
        return new FrameTextBinding((FrameLayout) rootView, msg);
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
