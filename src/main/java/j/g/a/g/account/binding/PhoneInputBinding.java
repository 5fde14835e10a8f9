/*
 * View binding for the bind-phone number layout, exposing the request button as submitButton.
 * inflate inflates a detached tree, requires five views in a set order and stops at the first
 * absent one with a NullPointerException naming it. getRoot returns the RelativeLayout root.
 */
package j.g.a.g.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

import com.bytedance.android.pi.account.widget.PhoneEditText;

public final class PhoneInputBinding implements ViewBinding {
    public final TextView submitButton;
    public final PhoneEditText phoneInput;
    public final ImageView iconView;
    public final RelativeLayout rootView;

    /**
     * Arguments bind by position: submitButton is the sixth, after the title and tips views; the
     * icon is second and the phone input third.
     */
    public PhoneInputBinding(RelativeLayout rootView, ImageView iconView, PhoneEditText phoneInput, TextView textView, TextView tipsText, TextView submitButton) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.phoneInput = phoneInput;
        this.submitButton = submitButton;
    }

    /**
     * Inflates the phone input with no parent and without attaching; the caller adds the view.
     */
    public static PhoneInputBinding inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.account_layout_bind_phone_input_phone, null, false);
        // id tracks the lookup in progress so the failure message can name it; a missing back
        // button leaves it at back_button.
        int id = R.id.back_button;
        ImageView imageView = (ImageView) view.findViewById(id);
        if (imageView != null) {
            id = R.id.bind_phone_input_edit_text;
            PhoneEditText phoneEditText = (PhoneEditText) view.findViewById(id);
            if (phoneEditText != null) {
                id = R.id.bind_phone_title_tv;
                TextView textView = (TextView) view.findViewById(id);
                if (textView != null) {
                    id = R.id.bind_phone_tips_tv;
                    TextView tipsText = (TextView) view.findViewById(id);
                    if (tipsText != null) {
                        id = R.id.request_bind_phone_verify_code_button;
                        TextView submitButton = (TextView) view.findViewById(id);
                        if (submitButton != null) {
                            // Unlike the other phone bindings, the tips view is passed to the
                            // constructor here as well; the root must be a RelativeLayout for the
                            // cast.
                            return new PhoneInputBinding((RelativeLayout) view, imageView, phoneEditText, textView, tipsText, submitButton);
                        }
                    }
                }
            }
        }
        // Thrown only when a lookup came back null, with the view's resource name appended.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
