/*
 * Passes focus gains and losses from the change-bind-phone input to its presenter's
 * setSoftInputAdjust as the hasFocus flag.
 */
package app.account.bindphone;

import android.view.View;

public final class FocusListenerTwo implements View.OnFocusChangeListener {
    public final ChangeBindPhoneInput input;

    public FocusListenerTwo(ChangeBindPhoneInput changeBindPhoneInput) {
        this.input = changeBindPhoneInput;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        ChangeBindPhoneInput changeBindPhoneInput = this.input;
        // The presenter is looked up when the event arrives, not cached in this listener.
        changeBindPhoneInput.getPresenter().setSoftInputAdjust(hasFocus);
    }
}
