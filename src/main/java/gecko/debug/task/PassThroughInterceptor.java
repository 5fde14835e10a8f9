/*
 * Forwards its input unchanged to the next stage of the chain and needs no configuration.
 */
package gecko.debug.task;

import app.retry.Chain;
import app.retry.Interceptor;

public class PassThroughInterceptor extends Interceptor<Object, Object> {
	@Override
	public Object intercept(Chain<Object> chain, Object input) throws Throwable {
		return chain.proceed(input);
	}

	@Override
	public void configure(Object... args) {

	}
}
