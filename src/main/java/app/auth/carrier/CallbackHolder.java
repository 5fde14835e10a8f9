/*
 * Pairs a result payload with the AuthCallback that receives it when the holder is dispatched.
 */
package app.auth.carrier;

import login.core.AuthCallback;

public class CallbackHolder<T> {
    public final T data;
    public AuthCallback callback;

    public CallbackHolder(AuthCallback callback, T authResult){
        this.callback = callback;
        this.data = authResult;
    }
}
