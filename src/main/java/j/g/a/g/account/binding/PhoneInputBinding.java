package j.g.a.g.account.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.account.widget.PhoneEditText;

/**
 * View binding for a phone number input with an icon and a submit button.
 */
public final class PhoneInputBinding implements ViewBinding {
    public final TextView submitButton;
    public final PhoneEditText phoneInput;
    public final ImageView iconView;
    public final RelativeLayout rootView;

    /**
     * Arguments bind by position: submitButton comes from the sixth argument.
     */
    public PhoneInputBinding(RelativeLayout relativeLayout, ImageView imageView, PhoneEditText phoneEditText, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = relativeLayout;
        this.iconView = imageView;
        this.phoneInput = phoneEditText;
        this.submitButton = textView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
