/*
 * Relays focus changes from whatever view it is attached to into the login fragment held since
 * construction; only the focus flag is forwarded, and the view itself is ignored.
 */
package account.login;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final PhoneVerifyCodeLoginFragment fragment;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        PhoneVerifyCodeLoginFragment phoneVerifyCodeLoginFragment = this.fragment;
        phoneVerifyCodeLoginFragment.setSoftInputAdjust(z);
    }

    public FocusChangeListener(PhoneVerifyCodeLoginFragment phoneVerifyCodeLoginFragment) {
        this.fragment = phoneVerifyCodeLoginFragment;
    }
}
