package j.g.a.g.account.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.account.widget.PhoneEditText;

/**
 * View binding for a phone input with an icon and an action label.
 */
public final class PhoneActionBinding implements ViewBinding {
    public final TextView actionText;
    public final PhoneEditText phoneInput;
    public final ImageView iconView;
    public final RelativeLayout rootView;

    /**
     * Arguments bind by position: actionText comes from the fifth argument.
     */
    public PhoneActionBinding(RelativeLayout relativeLayout, ImageView imageView, PhoneEditText phoneEditText, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.iconView = imageView;
        this.phoneInput = phoneEditText;
        this.actionText = textView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
