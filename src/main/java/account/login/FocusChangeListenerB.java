/*
 * Each focus change on the attached view calls setSoftInputAdjust on the login fragment captured
 * at construction, passing true when focus is gained and false when it is lost.
 */
package account.login;

import android.view.View;

public final class FocusChangeListenerB implements View.OnFocusChangeListener {
    public final PhoneVerifyCodeLoginFragment fragment;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        PhoneVerifyCodeLoginFragment phoneVerifyCodeLoginFragment = this.fragment;
        phoneVerifyCodeLoginFragment.setSoftInputAdjust(z);
    }

    public FocusChangeListenerB(PhoneVerifyCodeLoginFragment phoneVerifyCodeLoginFragment) {
        this.fragment = phoneVerifyCodeLoginFragment;
    }
}
