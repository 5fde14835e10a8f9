package login;

import android.os.Bundle;

/**
 * Exactly one owner is set, depending on the constructor. Subclasses check which one is non-null
 * and do nothing for the other path.
 */
public abstract class AuthHandler {

    public AccountBindBase bindOwner;
    public UserLoginBase loginOwner;

    /** The same owners under the names some handlers use. */
    public AccountBindBase bindHandler;
    public UserLoginBase loginHandler;

    public AuthHandler(AccountBindBase owner) {
        this.bindOwner = owner;
        this.bindHandler = owner;
    }

    public AuthHandler(UserLoginBase owner) {
        this.loginOwner = owner;
        this.loginHandler = owner;
    }

    public abstract void onLoginResult(Bundle bundle);

public abstract void onBindResult(Bundle bundle);

    /**
     * Passes the platform's answer to the flow this handler was made for: login or bind.
     */
    public void handle(Bundle bundle) {
        if (this.loginOwner != null) {
            onLoginResult(bundle);
        } else {
            onBindResult(bundle);
        }
    }

    public interface HandlerFactory {
        AuthHandler newForLogin(UserLoginBase login);

        AuthHandler newForBind(AccountBindBase bind);

        /**
         * The login handler, under the name the login flow asks for it by.
         */
        default AuthHandler createLogin(UserLoginBase login) {
            return newForLogin(login);
        }

        /**
         * The bind handler, under the name the bind flow asks for it by.
         */
        default AuthHandler create(AccountBindBase bind) {
            return newForBind(bind);
        }
    }
}
