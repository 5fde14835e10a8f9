/*
 * Holds the views of a wheel-style picker: a LinearLayout root, title and subtitle text, and the
 * WheelView. The constructor stores them, and getRoot returns the root for a parent to show.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.WheelView;

/**
 * WheelPickerBinding - 滚轮选择弹窗 ViewBinding 类型。
 */
public final class WheelPickerBinding implements ViewBinding {
    
    /** 根容器（LinearLayout）。 */
    public final LinearLayout rootLayout;
    /** 滚轮控件。 */
    public final WheelView wheelView;
    /** 标题文本。 */
    public final TextView titleView;
    /** 副标题文本。 */
    public final TextView subtitleView;
    
    /**
     * Title and subtitle are both TextViews in adjacent slots, so passing them swapped compiles
     * but puts the text in the wrong place.
     */
    public WheelPickerBinding(
            LinearLayout rootLayout,
            TextView titleView,
            TextView subtitleView,
            WheelView wheelView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.wheelView = wheelView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
