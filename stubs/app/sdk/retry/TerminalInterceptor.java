// Stand-in for the terminal stage of the Gecko resource client's pipeline library (app.sdk.retry
// here, not served by any registry): ends a branch, handing its input back as the result.
package app.sdk.retry;

import app.retry.Chain;
import app.retry.Interceptor;

public class TerminalInterceptor extends Interceptor<Object, Object> {
    @Override
    public void configure(Object... args) {
    }

    @Override
    public Object intercept(Chain<Object> chain, Object input) {
        return input;
    }
}
