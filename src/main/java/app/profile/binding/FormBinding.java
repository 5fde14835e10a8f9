/*
 * Holds the views of a form page inside a frame layout root: title, label, hint, counter, helper,
 * error, footer and status texts, two input fields, an icon and a toolbar.
 */
package app.profile.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.ui.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
    public final TextView counterText;
    public final TextView errorText;
    public final TextView footerText;
    public final TextView helperText;
    public final TextView hintText;
    /**
     * Both input fields are EditText; in the constructor inputField follows helper text and
     * secondInput follows footer text.
     */
    public final EditText inputField;
    public final ImageView iconImage;
    public final TextView labelText;
    public final FrameLayout root;
    public final EditText secondInput;
    public final TextView statusText;
    public final TextView titleText;
    public final Toolbar toolbar;

    /**
     * Eighteen positional arguments, most of them TextViews, so the call site must follow this
     * exact order; a swap still compiles and binds the wrong view.
     */
    public FormBinding(FrameLayout root, TextView titleText, TextView labelText, ImageView startIcon, TextView hintText, ImageView iconImage, TextView subtitleText, TextView captionText, TextView prefixText, TextView counterText, TextView suffixText, TextView helperText, EditText inputField, TextView errorText, TextView footerText, EditText secondInput, TextView statusText, Toolbar toolbar) {
        this.root = root;
        this.titleText = titleText;
        this.labelText = labelText;
        this.hintText = hintText;
        this.iconImage = iconImage;
        this.counterText = counterText;
        this.helperText = helperText;
        this.inputField = inputField;
        this.errorText = errorText;
        this.footerText = footerText;
        this.secondInput = secondInput;
        this.statusText = statusText;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
