package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * FrameTextBinding - 通用“Frame + TextView”布局绑定。
 */
public final class FrameTextBinding implements ViewBinding {
    
    /** 标题文本。 */
    public final TextView titleView;
    /** 根容器（FrameLayout）。 */
    public final FrameLayout rootLayout;
    
    /**
     * Root first, then title. The reversed field order above has no effect on construction.
     */
    public FrameTextBinding(FrameLayout rootLayout, TextView titleView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
