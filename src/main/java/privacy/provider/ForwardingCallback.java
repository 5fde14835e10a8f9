/*
 * Implements l1.a by passing each of its four String callbacks unchanged to the wrapped delegate,
 * adding no behaviour of its own. If the delegate is null, every call throws NullPointerException.
 */
package privacy.provider;

import app.env.probe.l1;

public final class ForwardingCallback implements l1.a {

    public final l1.a delegate;

    public ForwardingCallback(l1.a delegate) {
        this.delegate = delegate;
    }

    @Override
    public void OooO00o(String message) {
        this.delegate.OooO00o(message);
    }

    @Override
    public void OooO0O0(String message) {
        this.delegate.OooO0O0(message);
    }

    @Override
    public void OooO0OO(String message) {
        this.delegate.OooO0OO(message);
    }

    @Override
    public void OooO0Oo(String message) {
        this.delegate.OooO0Oo(message);
    }
}
