package account.login;

import android.view.View;

public final class NoOpClickListenerB implements View.OnClickListener {
    /**
     * Keeps no state, so a single shared instance can be reused for any view.
     */
    public static final NoOpClickListenerB INSTANCE = new NoOpClickListenerB();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only touches the shared auth state; the click has no further effect.
        AuthState authState = AuthState.instance;
    }
}
