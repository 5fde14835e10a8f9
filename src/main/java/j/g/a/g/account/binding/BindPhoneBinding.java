/*
 * View binding that holds the bind-phone screen's views, with the root FrameLayout returned by
 * getRoot. It only stores the references passed to its constructor and does no inflating or lookup
 * of its own. Callers therefore build it from views they have already found.
 */
package j.g.a.g.account.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.account.widget.PhoneEditText;

public final class BindPhoneBinding implements ViewBinding {
    public final TextView thirdText;
    public final FrameLayout fourthFrame;
    public final ImageView helpIcon;
    public final TextView firstActionText;
    public final FrameLayout thirdFrame;
    public final FrameLayout firstFrame;
    public final TextView fourthText;
    public final TextView secondActionText;
    public final EditText codeInput;
    public final ImageView backIcon;
    public final TextView sendCodeText;
    public final RelativeLayout firstLayout;
    public final ImageView closeIcon;
    public final TextView tipsText;
    public final PhoneEditText phoneInput;
    public final RelativeLayout secondLayout;
    public final FrameLayout rootView;

    /**
     * Arguments bind by position: phoneInput is the sixth argument, secondLayout the ninth,
     * sendCodeText the tenth, firstActionText the fourteenth, fourthFrame the seventeenth and
     * helpIcon the twentieth. Swapping two same-typed arguments would silently mix up the fields.
     */
    public BindPhoneBinding(FrameLayout rootView, ImageView closeIcon, ImageView backIcon, FrameLayout firstFrame, RelativeLayout firstLayout, PhoneEditText phoneInput, TextView textView, TextView textView2, RelativeLayout secondLayout, TextView sendCodeText, EditText codeInput, TextView tipsText, FrameLayout thirdFrame, TextView firstActionText, TextView secondActionText, TextView textView7, FrameLayout fourthFrame, TextView thirdText, TextView fourthText, ImageView helpIcon) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.backIcon = backIcon;
        this.firstFrame = firstFrame;
        this.firstLayout = firstLayout;
        this.phoneInput = phoneInput;
        this.secondLayout = secondLayout;
        this.sendCodeText = sendCodeText;
        this.codeInput = codeInput;
        this.tipsText = tipsText;
        this.thirdFrame = thirdFrame;
        this.firstActionText = firstActionText;
        this.secondActionText = secondActionText;
        this.fourthFrame = fourthFrame;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.helpIcon = helpIcon;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
