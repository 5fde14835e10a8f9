package login;

import android.os.Bundle;

/**
 * Exactly one owner is set, depending on the constructor. Subclasses check which one is non-null
 * and do nothing for the other path.
 */
public abstract class AuthHandler {

    public AccountBindBase bindOwner;
    public UserLoginBase loginOwner;

    public AuthHandler(AccountBindBase owner) {
        this.bindOwner = owner;
    }

    public AuthHandler(UserLoginBase owner) {
        this.loginOwner = owner;
    }

    public abstract void onLoginResult(Bundle bundle);

public abstract void onBindResult(Bundle bundle);

    public interface HandlerFactory {
        AuthHandler newForLogin(UserLoginBase login);

        AuthHandler newForBind(AccountBindBase bind);
    }
}
