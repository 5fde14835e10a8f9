package net.jalvovia.client;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * What the running platform supplies: the executor that callbacks run on (Android's main thread)
 * and the call adapter used when no added factory handles a return type.
 */
public class Platform {
    public static final Platform PLATFORM = new Platform();

    public Executor defaultCallbackExecutor() {
        return new MainThreadExecutor();
    }

    public CallAdapter.CallAdapterFactory defaultCallAdapterFactory(Executor callbackExecutor) {
        return new DefaultCallAdapterFactory();
    }

    static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

    /**
     * Serves methods declared to return LoadCompleteCallback&lt;T&gt;: the call itself is returned and
     * the caller runs execute() when it wants the response.
     */
    static final class DefaultCallAdapterFactory extends CallAdapter.CallAdapterFactory {
        @Override
        public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (Types.getRawType(returnType) != LoadCompleteCallback.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalArgumentException(
                        "LoadCompleteCallback return type must be parameterized as LoadCompleteCallback<Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Object adapt(SsHttpCall<Object> call) {
                    return call;
                }
            };
        }
    }
}
