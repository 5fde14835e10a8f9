/*
 * View binding that stores each of its four views in two fields, so code using either set of names
 * reaches the same instances. getRoot returns the root FrameLayout.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
    public final RelativeLayout contentLayout;
    public final EditText emailInput;
    public final ImageView actionIcon;
    public final TextView titleText;
    public final FrameLayout rootView;
    /** The same views under the names the invite-code screen uses. */
    public final RelativeLayout containerLayout;
    public final ImageView iconView;
    public final EditText inputText;
    public final TextView hintView;

    /**
     * Arguments bind by position: the icon is second, the layout third and the input fourth, while
     * titleText and hintView both come from the seventh argument, textView3.
     */
    public FormBinding(FrameLayout rootView, ImageView imageView, RelativeLayout relativeLayout, EditText editText, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = rootView;
        this.actionIcon = imageView;
        this.contentLayout = relativeLayout;
        this.emailInput = editText;
        // Setting text through titleText also changes what hintView shows, since both fields hold
        // one view.
        this.titleText = textView3;
        this.containerLayout = relativeLayout;
        this.iconView = imageView;
        this.inputText = editText;
        this.hintView = textView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
