package j.g.a.g.account.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.account.widget.PhoneEditText;

/**
 * View binding for the bind-phone page, covering both the phone step and the code step.
 */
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
     * Arguments bind by position: closeIcon and backIcon are the first two ImageViews.
     * sendCodeText is the third TextView, tipsText is the fourth, and thirdText and fourthText are
     * the eighth and ninth. helpIcon is the last argument.
     */
    public BindPhoneBinding(FrameLayout frameLayout, ImageView imageView, ImageView imageView2, FrameLayout frameLayout2, RelativeLayout relativeLayout, PhoneEditText phoneEditText, TextView textView, TextView textView2, RelativeLayout relativeLayout2, TextView textView3, EditText editText, TextView textView4, FrameLayout frameLayout3, TextView textView5, TextView textView6, TextView textView7, FrameLayout frameLayout4, TextView textView8, TextView textView9, ImageView imageView3) {
        this.rootView = frameLayout;
        this.closeIcon = imageView;
        this.backIcon = imageView2;
        this.firstFrame = frameLayout2;
        this.firstLayout = relativeLayout;
        this.phoneInput = phoneEditText;
        this.secondLayout = relativeLayout2;
        this.sendCodeText = textView3;
        this.codeInput = editText;
        this.tipsText = textView4;
        this.thirdFrame = frameLayout3;
        this.firstActionText = textView5;
        this.secondActionText = textView6;
        this.fourthFrame = frameLayout4;
        this.thirdText = textView8;
        this.fourthText = textView9;
        this.helpIcon = imageView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
