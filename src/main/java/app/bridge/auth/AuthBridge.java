package app.bridge.auth;

import bridge.auth.AuthHandlerBase;

public class AuthBridge extends AuthHandlerBase<String> {

    /** A page's call passes when the privilege filter grants it the method. */
    public AuthBridge() {
        filterChain.filters.add(AuthFilter.SingletonHolder.instance);
    }

    /**
     * The single instance is created when Holder is first loaded, not when AuthBridge is.
     */
    public static class Holder {
        public static AuthBridge instance = new AuthBridge();
    }

}
