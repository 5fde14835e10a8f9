/*
 * View binding for the bind-phone verification-code layout. inflate creates a detached tree from
 * account_layout_bind_phone_input_code and looks up seven required views in a fixed order. It
 * builds the binding only if every one is found; the first missing view ends the call with a
 * NullPointerException naming it. getRoot returns the tree's RelativeLayout root, which the caller
 * must add to a parent itself.
 */
package j.g.a.g.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

public final class VerifyCodeBinding implements ViewBinding {
    public final ImageView backButton;
    public final TextView countDownText;
    public final EditText codeInput;
    public final TextView resendButton;
    public final TextView tipsText;
    public final TextView verifyCodeTextView;
    public final RelativeLayout rootView;

    /**
     * Arguments bind by position: verifyCodeTextView comes from the eighth argument.
     */
    public VerifyCodeBinding(RelativeLayout rootView, ImageView backButton, TextView countDownText, EditText codeInput, TextView resendButton, TextView tipsText, TextView codeText, TextView verifyCodeTextView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.countDownText = countDownText;
        this.codeInput = codeInput;
        this.resendButton = resendButton;
        this.tipsText = tipsText;
        this.verifyCodeTextView = verifyCodeTextView;
    }

    /**
     * Each call inflates a new tree, so two calls give two independent sets of views.
     */
    public static VerifyCodeBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and attachToRoot false, the returned view is the layout's own root
        // and is not yet in any hierarchy.
        View view = layoutInflater.inflate(R.layout.account_layout_bind_phone_input_code, null, false);
        // id always holds the ID of the lookup in progress. Starting at back_button covers a
        // missing first view, and a missing count-down view leaves it at
        // input_verify_code_count_down_text_view.
        int id = R.id.back_button;
        ImageView imageView = (ImageView) view.findViewById(R.id.back_button);
        if (imageView != null) {
            id = R.id.input_verify_code_count_down_text_view;
            TextView textView = (TextView) view.findViewById(R.id.input_verify_code_count_down_text_view);
            if (textView != null) {
                id = R.id.input_verify_code_edit_text;
                EditText editText = (EditText) view.findViewById(R.id.input_verify_code_edit_text);
                if (editText != null) {
                    id = R.id.input_verify_code_resend_button;
                    TextView resendButton = (TextView) view.findViewById(R.id.input_verify_code_resend_button);
                    if (resendButton != null) {
                        id = R.id.input_verify_code_tips_tv;
                        TextView tipsText = (TextView) view.findViewById(R.id.input_verify_code_tips_tv);
                        if (tipsText != null) {
                            id = R.id.input_verify_code_tv;
                            // The code text view is checked like the others, so the layout must
                            // contain it; it reaches the constructor as the seventh argument.
                            TextView codeText = (TextView) view.findViewById(R.id.input_verify_code_tv);
                            if (codeText != null) {
                                id = R.id.send_phone_and_code_button;
                                TextView verifyCodeTextView = (TextView) view.findViewById(R.id.send_phone_and_code_button);
                                if (verifyCodeTextView != null) {
                                    // The root is cast to RelativeLayout, so the layout's root
                                    // element must be that type or a ClassCastException results.
                                    return new VerifyCodeBinding((RelativeLayout) view, imageView, textView, editText, resendButton, tipsText, codeText, verifyCodeTextView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; getResourceName turns the numeric ID into
        // its full resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
