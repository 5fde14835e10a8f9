/*
 * Keeps typed references to a text-editing dialog's views. The constructor stores them once, and
 * getRoot returns the FrameLayout that is placed on screen.
 */
package app.profile.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * EditTextDialogBinding - 文本编辑弹窗 ViewBinding 类型。
 */
public final class EditTextDialogBinding implements ViewBinding {
    
    /**
     * Root of the dialog layout. getRoot returns this view, so it must be the outermost view
     * passed in.
     */
    public final FrameLayout rootLayout;
    /** 标题文本。 */
    public final TextView titleView;
    /** 副标题/说明文本。 */
    public final TextView subtitleView;
    /** 输入框（EditText）。 */
    public final EditText inputView;

    /**
     * Views are only stored here, never looked up or checked, so a null argument leaves the
     * matching field null.
     */
    public EditTextDialogBinding(
            FrameLayout rootLayout,
            TextView titleView,
            TextView subtitleView,
            TextView countView,
            EditText inputView,
            ImageView imgView,
            TextView textView,
            Space spaceView) {
        this.rootLayout = rootLayout;
        this.titleView = subtitleView;
        this.subtitleView = countView;
        this.inputView = inputView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
