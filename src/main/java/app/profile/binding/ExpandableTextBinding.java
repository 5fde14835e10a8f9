/*
 * Bundles the root and two text views of an expandable-text block. The constructor stores them,
 * and getRoot returns the FrameLayout root for adding to a parent.
 */
package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;

/**
 * ExpandableTextBinding - 可展开文本容器 ViewBinding（标题 + 内容）。
 */
public final class ExpandableTextBinding implements ViewBinding {
    
    /** 根容器（FrameLayout）。 */
    public final FrameLayout rootLayout;
    /** 可展开文本内容。 */
    public final TextView contentView;
    /** 可展开文本标题。 */
    public final TextView titleView;
    
    /**
     * Nothing is validated. Each field keeps exactly the reference passed, so the caller decides
     * which views back contentView and titleView.
     */
    public ExpandableTextBinding(
            FrameLayout rootLayout,
            TextView contentView,
            TextView titleView,
            ExpandableTextView expandableTextView,
            TextView copyView) {
        this.rootLayout = rootLayout;
        this.contentView = contentView;
        this.titleView = titleView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
