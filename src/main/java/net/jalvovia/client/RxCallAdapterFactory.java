package net.jalvovia.client;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Serves methods declared to return Observable: Observable&lt;ApiResponse&lt;T&gt;&gt; emits the
 * response whatever its code, Observable&lt;T&gt; emits the body of a 2xx response and fails with
 * {@link HttpError} otherwise. Disposing cancels the call. With a scheduler, the call is made on it.
 */
public final class RxCallAdapterFactory extends CallAdapter.CallAdapterFactory {
    public final Scheduler scheduler;
    public final boolean isAsync;

    public RxCallAdapterFactory(Scheduler scheduler, boolean isAsync) {
        this.scheduler = scheduler;
        this.isAsync = isAsync;
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                    "Observable return type must be parameterized as Observable<Foo> or Observable<? extends Foo>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final boolean wholeResponse = getRawType(observableType) == ApiResponse.class;
        final Type responseType;
        if (wholeResponse) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException(
                        "ApiResponse must be parameterized as ApiResponse<Foo> or ApiResponse<? extends Foo>");
            }
            responseType = getParameterUpperBound(0, (ParameterizedType) observableType);
        } else {
            responseType = observableType;
        }
        return new CallAdapter<Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(final SsHttpCall<Object> call) {
                Observable<Object> observable = Observable.create(emitter -> {
                    // a call runs once: each subscription (a retry too) sends a new one
                    SsHttpCall<Object> attempt = new SsHttpCall<>(call.serviceMethod, call.args);
                    emitter.setCancellable(attempt::cancel);
                    ApiResponse<Object> response = attempt.execute();
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (wholeResponse) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    } else if (response.isSuccessful() && response.body != null) {
                        emitter.onNext(response.body);
                        emitter.onComplete();
                    } else if (response.isSuccessful()) {
                        emitter.onError(new NullPointerException(
                                "the response body of " + response.rawResponse.url + " is null"));
                    } else {
                        emitter.onError(new HttpError(response));
                    }
                });
                return scheduler != null ? observable.subscribeOn(scheduler) : observable;
            }
        };
    }

    /**
     * A response whose code is not 2xx.
     */
    public static final class HttpError extends IOException {
        public final int code;
        public final transient ApiResponse<?> response;

        public HttpError(ApiResponse<?> response) {
            super("HTTP " + response.rawResponse.code + " " + response.rawResponse.message);
            this.code = response.rawResponse.code;
            this.response = response;
        }
    }
}
