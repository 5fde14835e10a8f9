/*
 * Relays each focus change of the bind-phone input to its presenter's setSoftInputAdjust, true on
 * gain and false on loss.
 */
package app.account.bindphone;

import android.view.View;

public final class FocusListenerOne implements View.OnFocusChangeListener {
    public final BindPhoneInputView inputView;

    public FocusListenerOne(BindPhoneInputView bindPhoneInputView) {
        this.inputView = bindPhoneInputView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        BindPhoneInputView bindPhoneInputView = this.inputView;
        // getPresenter is called on every event, so the presenter current at that moment receives
        // the flag.
        bindPhoneInputView.getPresenter().setSoftInputAdjust(hasFocus);
    }
}
