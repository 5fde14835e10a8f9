package app.retry;

/**
 * The stage that marks one package in the chain: it hands its input on unchanged, so later stages
 * and listeners find the package as this stage's input and output.
 */
public class PackageTask<IN, OUT> extends Interceptor<IN, OUT> {

    @Override
    public void configure(Object... args) {
    }

    @Override
    public Object intercept(Chain<OUT> chain, IN input) throws Throwable {
        return chain.proceed(input);
    }
}
