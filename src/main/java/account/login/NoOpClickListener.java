package account.login;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Keeps no state, so one shared instance serves every view it is set on.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only touches the shared auth state; the click has no further effect.
        AuthState authState = AuthState.instance;
    }
}
