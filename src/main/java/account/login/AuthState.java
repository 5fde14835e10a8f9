package account.login;

/**
 * The login flow's shared auth state; one process-wide instance.
 */
public final class AuthState {
    public static final AuthState instance = new AuthState();

    private AuthState() {
    }
}
