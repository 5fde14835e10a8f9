/*
 * Turns an annotated interface into a working HTTP client through a dynamic proxy. Each proxy call
 * looks up a cached ServiceMethod for the invoked method, attaches a fresh RequestTrace, wraps it
 * with the arguments in an SsHttpCall and passes that to the method's call adapter. The lookup
 * methods scan the call adapter and converter factory lists in order and take the first non-null
 * match. Builder checks the required pieces, adds the platform's default call adapter last and
 * merges the static global interceptors before constructing the instance.
 */
package net.jalvovia.client;

import android.os.SystemClock;

import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;
import app.net.handler.ResponseHandler;
import net.jalvovia.client.intercept.Interceptor;
import app.net.model.CallFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class Retrofit {
    /**
     * The builder's list is stored without a copy or wrapper, so interceptors a later build of the
     * same builder adds to it also show up here.
     */
    public final List<Interceptor> interceptors;
    public final List<Converter.ConverterFactory> converterFactories;
    public final List<CallAdapter.CallAdapterFactory> callAdapterFactories;
    public final Executor callbackExecutor;
    public final Executor httpExecutor;
    public final boolean eagerValidation;
    public final CallFactory.Provider clientProvider;

    /**
     * Holds one ServiceMethod per interface method, built once by loadServiceMethod and reused by
     * every later call.
     */
    public final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();
    public final Endpoint endpoint;

    /**
     * Shared by every Builder, and build appends these to its own interceptor list. It is volatile
     * so a newly assigned list is seen by other threads.
     */
    public static volatile CopyOnWriteArrayList<Interceptor> globalInterceptors;
    public final ResponseHandler defaultErrorPolicy;

    public Retrofit(
            Endpoint endpoint,
            CallFactory.Provider clientProvider,
            List<Interceptor> interceptors,
            List<Converter.ConverterFactory> converterFactories,
            List<CallAdapter.CallAdapterFactory> callAdapterFactories,
            Executor httpExecutor,
            Executor callbackExecutor,
            boolean eagerValidation
    ) {
        this.endpoint = endpoint;
        this.clientProvider = clientProvider;

        this.interceptors = interceptors;

        this.converterFactories = Collections.unmodifiableList(converterFactories);
        this.callAdapterFactories = Collections.unmodifiableList(callAdapterFactories);
        this.httpExecutor = httpExecutor;
        this.callbackExecutor = callbackExecutor;
        this.eagerValidation = eagerValidation;

        // Always null here, since no constructor argument sets it.
        this.defaultErrorPolicy = null;
    }

    /**
     * Factories are tried starting after the first null entry. With no null entry, indexOf returns
     * -1 and the scan starts at 0. Example: [A, null, B, C] tries B and then C. The first non-null
     * adapter wins, so Builder's default factory, appended last, is used only when no earlier
     * factory matches. If none matches, the message lists every factory tried.
     */
    public CallAdapter<?> nextCallAdapter(Type returnType, Annotation[] annotations) {
        Objects.requireNonNull(returnType, "returnType == null");
        Objects.requireNonNull(annotations, "annotations == null");

        int start = callAdapterFactories.indexOf(null) + 1;
        for (int i = start, count = callAdapterFactories.size(); i < count; i++) {
            CallAdapter<?> adapter = callAdapterFactories.get(i).get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }

        StringBuilder builder = new StringBuilder("Could not locate call adapter for ")
                .append(returnType)
                .append(".\n");
        builder.append("  Tried:");
        for (int i = start, count = callAdapterFactories.size(); i < count; i++) {
            builder.append("\n   * ")
                    .append(callAdapterFactories.get(i).getClass().getName());
        }
        throw new IllegalArgumentException(builder.toString());
    }

    /**
     * Create an implementation of the specified API endpoint interface.
     */
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Prevent API interfaces from extending other interfaces.
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }

        // Builds and caches every declared method up front, so a bad declaration fails here
        // instead of on the first call. Builder.build passes false.
        if (eagerValidation) {
            Platform platform = Platform.PLATFORM;
            for (Method method : service.getDeclaredMethods()) {
                Objects.requireNonNull(platform);
                loadServiceMethod(method);
            }
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    public final Platform platform = Platform.PLATFORM;

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        // Created for each call so every invocation gets its own timing record.
                        // createRetrofitTime is wall-clock time, while the load timings use
                        // uptime.
                        RequestTrace trace = new RequestTrace();
                        trace.createRetrofitTime = System.currentTimeMillis();

                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Methods declared by Object, such as toString or equals, run on the
                            // invocation handler itself, not on a service method.
                            return method.invoke(this, args);
                        }
                        Objects.requireNonNull(platform);
                        trace.loadServiceMethodStartTime = SystemClock.uptimeMillis();
                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        trace.loadServiceMethodEndTime = SystemClock.uptimeMillis();
                        // Stored before the SsHttpCall is made, so the call's service method
                        // already carries this trace.
                        serviceMethod.requestTrace = trace;
                        SsHttpCall ssHttpCall = new SsHttpCall(serviceMethod, args);
                        // Whatever the method's call adapter returns becomes the proxy method's
                        // result.
                        return serviceMethod.callAdapter.adapt(ssHttpCall);
                    }
                });
    }

    /**
     * Checks the cache without locking first. On a miss it locks and checks again, so two threads
     * that miss at once still build only one ServiceMethod per method. If the builder throws,
     * nothing is cached.
     */
    public ServiceMethod loadServiceMethod(Method method) {
        ServiceMethod result = serviceMethodCache.get(method);
        if (result != null)
            return result;

        synchronized (serviceMethodCache) {
            result = serviceMethodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.ServiceMethodBuilder(this, method).build();
                serviceMethodCache.put(method, result);
            }
        }
        return result;
    }

    /**
     * Unlike the other lookups, this one scans from index 0 without skipping past a null entry,
     * and its error message lists no factories.
     */
    public <T> Converter<T, Object> responseConverter(
            Type type, Annotation[] annotations){
        Objects.requireNonNull(type, "type == null");
        Objects.requireNonNull(annotations, "annotations == null");

        int count = converterFactories.size();
        for (int i = 0; i < count; i++) {
            Converter<?, Object> converter =
                    (Converter<?, Object>) converterFactories.get(i).responseConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<T, Object>) converter;
            }
        }

        throw new IllegalArgumentException("Could not locate object converter");
    }

    public <T> Converter<ResponseBody, T> inputConverter(
            Type type,
            Annotation[] annotations
    ) {
        Objects.requireNonNull(type, "type == null");
        Objects.requireNonNull(annotations, "annotations == null");

        // Uses the same rule as nextCallAdapter of starting after the first null entry. The
        // built-in converters, added first by Builder, are asked before any user factory.
        int start = converterFactories.indexOf(null) + 1;
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            Converter<ResponseBody, ?> converter =
                    converterFactories.get(i).inputConverter(type, annotations, this);
            if (converter != null){
                return (Converter<ResponseBody, T>) converter;
            }
        }

        StringBuilder builder = new StringBuilder("Could not locate TypeInput converter for ")
                .append(type)
                .append(".\n");
        builder.append("  Tried:");
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            builder.append("\n   * ")
                    .append(converterFactories.get(i).getClass().getName());
        }
        throw new IllegalArgumentException(builder.toString());
    }

    public <T> Converter<T, OutboundBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations) {
        Objects.requireNonNull(type, "type == null");
        Objects.requireNonNull(parameterAnnotations, "parameterAnnotations == null");
        Objects.requireNonNull(methodAnnotations, "methodAnnotations == null");

        // Uses the same scan order as inputConverter and throws with the names of the factories
        // tried when none returns a converter.
        int start = converterFactories.indexOf(null) + 1;
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            Converter<?, OutboundBody> converter =
                    converterFactories.get(i).requestBodyConverter(type, parameterAnnotations,
                            methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, OutboundBody>) converter;
            }
        }

        StringBuilder builder = new StringBuilder("Could not locate RequestBody converter for ")
                .append(type)
                .append(".\n");
        builder.append("  Tried:");
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            builder.append("\n   * ")
                    .append(converterFactories.get(i).getClass().getName());
        }
        throw new IllegalArgumentException(builder.toString());
    }

    /**
     * Returns a {@link Converter} for {@code type} to {@link String}.
     */
    public <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        Objects.requireNonNull(type, "type == null");
        Objects.requireNonNull(annotations, "annotations == null");

        // Scans from index 0, without the null skip used by the other lookups.
        for (int i = 0, count = converterFactories.size(); i < count; i++) {
            Converter<?, String> converter =
                    converterFactories.get(i).stringConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<T, String>) converter;
            }
        }

        // Nothing matched. Fall back to the default string converter.
        return (Converter<T, String>) BuiltInConverters.DefaultStringConverter.INSTANCE;
    }

    /**
     * Build a new {@link Retrofit}.
     * <p>
     * An endpoint, a client provider and an HTTP executor are required before calling {@link #build()}.
     */
    public static final class Builder {
        public Endpoint endpoint;
        public Platform platform;
        public CallFactory.Provider clientProvider;
        public List<CallAdapter.CallAdapterFactory> callAdapterFactories;
        public List<Converter.ConverterFactory> converterFactories;
        public List<Interceptor> interceptors;
        public Executor executor;

        public Builder() {
            Platform platform = Platform.PLATFORM;
            // A CopyOnWriteArrayList, so the list handed to Retrofit can be iterated while build
            // appends global interceptors to it.
            this.interceptors = new CopyOnWriteArrayList<>();
            this.converterFactories = new ArrayList<>();
            this.callAdapterFactories = new ArrayList<>();

            this.platform = platform;
            // The built-in converter factory is added first.
            converterFactories.add(new BuiltInConverters());
        }

        /**
         * The three null checks throw IllegalStateException, so endpoint, clientProvider and
         * executor must be set first, through the public fields or through baseUrl.
         */
        public Retrofit build() {
            if(endpoint == null){
                throw new IllegalStateException("Endpoint may not be null.");
            }
            if (clientProvider == null) {
                throw new IllegalStateException("ClientProvider may not be null.");
            }
            if (this.executor == null) {
                throw new IllegalStateException("HttpExecutor may not be null.");
            }
            Executor callbackExecutor = platform.defaultCallbackExecutor();

            // The factory lists passed on are copies, so later changes to this builder do not
            // reach the built instance. The default call adapter goes last, so user factories are
            // asked first.
            List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>(this.callAdapterFactories);
            callAdapterFactories.add(platform.defaultCallAdapterFactory(callbackExecutor));

            List<Converter.ConverterFactory> converterFactories = new ArrayList<>(this.converterFactories);

            // Global interceptors go after the builder's own, and any already present by equals is
            // skipped. This changes the builder's own list, which Retrofit then shares.
            if (globalInterceptors != null) {
                for (Interceptor interceptor: globalInterceptors) {
                    if (!this.interceptors.contains(interceptor)) {
                        this.interceptors.add(interceptor);
                    }
                }
            }

            // Eager validation is always off for instances built here.
            return new Retrofit(endpoint,
                    clientProvider, interceptors,
                    converterFactories, callAdapterFactories,
                    executor,
                    callbackExecutor, false);
        }

        /**
         * Set the API base URL.
         */
        public Builder baseUrl(String baseUrl) {
            // A null, empty or whitespace-only URL throws NullPointerException rather than
            // IllegalArgumentException. Otherwise any earlier endpoint is replaced.
            if(baseUrl == null || baseUrl.trim().length() == 0){
                throw new NullPointerException("Endpoint may not be blank.");
            }
            endpoint = new DefaultEndpoint(baseUrl, "default");
            return this;
        }
    }
}
