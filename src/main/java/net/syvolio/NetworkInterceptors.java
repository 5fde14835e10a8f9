package net.syvolio;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.net.boe.LruMemoryCache;
import app.net.model.CallFactory;
import app.net.model.Header2;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.CallAdapter;
import net.jalvovia.client.Converter;
import net.jalvovia.client.HttpExecutor;
import net.jalvovia.client.intercept.Interceptor;
import net.jalvovia.client.intercept.RealChain;
import net.jalvovia.client.TerminalInterceptor;
import net.jalvovia.client.GsonConverterFactory;
import app.hybrid.monitor.util.CommonUtils;
import j.g.w0.net.MelveRenInterceptor;
import j.g.w0.net.MelveRenState;
import net.jalvovia.client.Retrofit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network interceptor management system that handles HTTP request/response interception,
 * session management, and API service creation for different base URLs.
 */
public class NetworkInterceptors {

    public static volatile CopyOnWriteArrayList<Interceptor> interceptors;
    public static LruMemoryCache<String, Retrofit> sessionCache;
    public static LruMemoryCache<String, Retrofit> secondaryCache;
    
    static {
        interceptors = new CopyOnWriteArrayList<>();
        // Retrofit.globalInterceptors holds the same list object, so adds and removes made through interceptors are
        // visible there.
        Retrofit.globalInterceptors = interceptors;

        // sessionCache serves getCachedSession and getServiceFor, while secondaryCache serves
        // getService. One base URL can have a separate session in each.
        sessionCache = new LruMemoryCache<>(10);
        secondaryCache = new LruMemoryCache<>(10);
    }

    /**
     * Extracts header value by name from a list of headers.
     *
     * @param headers The list of headers
     * @param name The header name to search for
     * @return The header value, an empty string if no header matches,
     *         or null if the headers or the name are empty
     */
    public static String getHeaderValue(List<Header2> headers, String name){
        // Header names are compared ignoring case, and the first match wins.
        if (headers != null && !headers.isEmpty() && !TextUtils.isEmpty(name)) {
            Iterator<Header2> it = headers.iterator();

            Header2 header;
            do {
                if (!it.hasNext()) {
                    return "";
                }

                header = it.next();
            } while(!name.equalsIgnoreCase(header.name));

            return header.value;
        } else {
            return null;
        }
    }

    /**
     * Adds a new interceptor to all cached sessions and the global interceptor list.
     * Wraps the interceptor in a TimingInterceptor that records a timestamp.
     *
     * @param interceptor The interceptor to add
     */
    @SuppressWarnings("rawtypes")
    public static synchronized void addInterceptor(Interceptor interceptor) {
        // A new wrapper is made the first time an interceptor is added, so the global list and
        // the sessions hold the wrapper, not the interceptor passed in.
        if (findWrapper(interceptor) != null) {
            return;
        }
        TimingInterceptor timingInterceptor = new TimingInterceptor(interceptor);
        if(!interceptors.contains(timingInterceptor)) {
            interceptors.add(timingInterceptor);
        }

        // Sessions already cached get the wrapper here. Sessions built later get it from the
        // global list in buildSession.
        NetUtils.addInterceptorToSessions(sessionCache, timingInterceptor);
        NetUtils.addInterceptorToSessions(secondaryCache, timingInterceptor);
    }

    /**
     * Creates a new session without caching.
     * The interceptor list and the call adapter factory are not used.
     *
     * @param targetApi The base URL for the API
     * @param interceptors Not used
     * @param converterFactory Custom converter factory
     * @param callAdapterFactory Not used
     * @return New session instance
     */
    public static synchronized Retrofit newSession(String targetApi
            , List<Interceptor> interceptors
            , Converter.ConverterFactory converterFactory
            , CallAdapter.CallAdapterFactory callAdapterFactory) {
        // A provider is always passed, so the default in buildSession is never used on this path.
        // Null interceptors give the chain: a new MelveRenState, the globals, then a
        // TerminalInterceptor.
        return createSession(targetApi, null, converterFactory, null, () -> {
            return new MelveRenInterceptor();
        });
    }

    /**
     * Creates a service instance for the specified base URL.
     * Uses secondary cache for session reuse.
     *
     * @param targetApi The base URL for the API
     * @param targetApiService The service interface class to create
     * @return Service instance, or null if the URL is empty
     */
    public static synchronized <S> S getService(String targetApi, Class<S> targetApiService) {
        // An empty URL leaves session null, so createService returns null.
        Retrofit session = null;
        if(!CommonUtils.isEmptyString(targetApi)) {
            session = secondaryCache.get(targetApi);
            if(session == null) {
                // newSession drops the interceptor and call adapter arguments. Sessions from here
                // have no call adapter factories and get the default Gson converter.
                session = newSession(targetApi, null, null, null);
                secondaryCache.put(targetApi, session);
            }
        }

        return createService(session, targetApiService);
    }

    /**
     * Creates a session, wrapping the single factories into lists.
     *
     * @param targetApi The base URL for the API
     * @param interceptors List of interceptors to add
     * @param converterFactory Converter factory, may be null
     * @param callAdapterFactory Call adapter factory, may be null
     * @param httpCallProvider Provider for HTTP call factory
     * @return Configured session instance
     */
    public static synchronized Retrofit createSession(String targetApi
            , List<Interceptor> interceptors
            , Converter.ConverterFactory converterFactory
            , CallAdapter.CallAdapterFactory callAdapterFactory
            , CallFactory.Provider httpCallProvider) {
        ArrayList<CallAdapter.CallAdapterFactory> callAdapterFactories = null;
        ArrayList<Converter.ConverterFactory> converterFactories;
        if (converterFactory != null) {
            converterFactories = new ArrayList<>();
            converterFactories.add(converterFactory);
        } else {
            converterFactories = null;
        }
        if (callAdapterFactory != null) {
            callAdapterFactories = new ArrayList<>();
            callAdapterFactories.add(callAdapterFactory);
        }
        return buildSession(interceptors, converterFactories, callAdapterFactories, httpCallProvider, targetApi);
    }

    /**
     * Creates a service instance from the given session.
     *
     * @param session The session, may be null
     * @param targetApiService The service interface class to create
     * @return Service instance, or null if the session is null
     */
    public static synchronized <S> S createService(Retrofit session, Class<S> targetApiService) {
        if (session != null) {
            return session.create(targetApiService);
        }
        return null;
    }

    /**
     * Builds a session with specified configuration.
     *
     * @param interceptors List of interceptors to add
     * @param converterFactories List of converter factories
     * @param callAdapterFactories List of call adapter factories
     * @param httpCallProvider Provider for HTTP call factory
     * @param targetApi The base URL for the API
     * @return Configured session instance
     */
    @SuppressWarnings("unchecked")
    public static synchronized Retrofit buildSession(List<Interceptor> interceptors
            , List<Converter.ConverterFactory> converterFactories
            , List<CallAdapter.CallAdapterFactory> callAdapterFactories
            , CallFactory.Provider httpCallProvider, String targetApi) {

        // The default is used only when the caller passes no provider.
        if(httpCallProvider == null){
            httpCallProvider = () -> {
                return new MelveRenInterceptor();
            };
        }
        final CallFactory.Provider httpCallProvider2 = httpCallProvider;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(targetApi);
        builder.clientProvider = httpCallProvider2;
        builder.executor = new HttpExecutor();

        if (converterFactories == null) {
            converterFactories = new ArrayList<>();
        }

        // A Gson converter is added only when the caller gave none. A caller-supplied converter
        // replaces it rather than being added alongside it.
        if (converterFactories.isEmpty()) {
            Gson gson = new Gson();
            Converter.ConverterFactory gsonConverterFactory = new GsonConverterFactory(gson);
            converterFactories.add(gsonConverterFactory);
        }

        for (Converter.ConverterFactory item : converterFactories) {
            List<Converter.ConverterFactory> builderConverterFactories = builder.converterFactories;
            // A null element in either factory list throws NullPointerException here and aborts
            // the build.
            Objects.requireNonNull(item, "factory == null");
            builderConverterFactories.add(item);
        }

        if (callAdapterFactories != null && !callAdapterFactories.isEmpty()) {
            for (CallAdapter.CallAdapterFactory item : callAdapterFactories) {
                List<CallAdapter.CallAdapterFactory> builderCallAdapterFactories = builder.callAdapterFactories;
                Objects.requireNonNull(item, "factory == null");
                builderCallAdapterFactories.add(item);
            }
        }

        // Chain order: the caller's interceptors with extra MelveRenState instances skipped, or a new
        // MelveRenState at the head when the caller gave none. Then the globals, then one
        // TerminalInterceptor last.
        LinkedList linkedList = new LinkedList();
        boolean hasState2 = false;
        if (interceptors != null && interceptors.size() > 0) {
            boolean hasState = false;
            Iterator<Interceptor> interceptorIterator = interceptors.iterator();
            while (true) {
                while (interceptorIterator.hasNext()) {
                    Interceptor interceptor = interceptorIterator.next();
                    if (interceptor instanceof MelveRenState) {
                        if (hasState) {
                            continue;
                        }
                        linkedList.add(interceptor);
                        hasState = true;
                        continue;
                    } else if (interceptor instanceof TerminalInterceptor) {
                        // Caller-supplied TerminalInterceptors are dropped, so the only one is the
                        // one appended at the end.
                        continue;
                    }

                    linkedList.add(interceptor);
                }

                hasState2 = hasState;
                break;
            }
        }

        if (!hasState2) {
            // This goes at index 0 only when the caller supplied no MelveRenState. A caller's
            // MelveRenState keeps its own position.
            linkedList.add(0, new MelveRenState());
        }

        // global interceptors registered through addInterceptor
        if (NetworkInterceptors.interceptors != null && NetworkInterceptors.interceptors.size() > 0) {
            // Globals come after the caller's interceptors and before the terminal one.
            linkedList.addAll(NetworkInterceptors.interceptors);
        }

        linkedList.add(new TerminalInterceptor());
        Iterator linkedIterator = linkedList.iterator();

        while (linkedIterator.hasNext()) {
            Interceptor item = (Interceptor) linkedIterator.next();
            // A null interceptor, including one in the global list, fails the build here.
            Objects.requireNonNull(item, "interceptor == null");
            builder.interceptors.add(item);
        }

        return builder.build();
    }

    /**
     * Creates a session with custom interceptors and configuration.
     * The converter factory is not used.
     *
     * @param targetApi The base URL for the API
     * @param interceptors List of custom interceptors
     * @param converterFactory Not used
     * @param callAdapterFactory Custom call adapter factory
     * @return Configured session instance
     */
    public static synchronized Retrofit createSessionWithInterceptors(String targetApi
            , List<Interceptor> interceptors
            , Converter.ConverterFactory converterFactory
            , CallAdapter.CallAdapterFactory callAdapterFactory) {
        // The converter argument is dropped, so sessions from getCachedSession always use the
        // default Gson converter.
        return createSession(targetApi, interceptors, null
                , callAdapterFactory, () -> {
            return new MelveRenInterceptor();
        });
    }

    /**
     * Retrieves a service instance for the specified base URL.
     * Uses cached session if available for efficiency.
     *
     * @param targetApi The base URL for the API
     * @param targetApiService The service interface class to create
     * @return Service instance
     */
    public static synchronized <S> S getServiceFor(String targetApi, Class<S> targetApiService) {
        return createService(getCachedSession(targetApi), targetApiService);
    }

    /**
     * Retrieves or creates a session for the specified base URL.
     * Caches sessions for reuse efficiency.
     *
     * @param targetApi The base URL for the API
     * @return session instance, or null if URL is empty
     */
    public static synchronized Retrofit getCachedSession(String targetApi){
        // An empty URL is never cached. getServiceFor then returns null.
        if(CommonUtils.isEmptyString(targetApi)){
            return null;
        }

        Retrofit session = sessionCache.get(targetApi);
        if(session != null){
            return session;
        }

        session = createSessionWithInterceptors(targetApi, null, null, null);
        sessionCache.put(targetApi, session);
        return session;
    }

    /**
     * Removes a specific interceptor from the global list and all cached sessions.
     *
     * @param interceptor The interceptor to remove
     */
    @SuppressWarnings("rawtypes")
    public static synchronized void removeInterceptor(Interceptor interceptor) {
        // Null is ignored rather than passed to the lists.
        if (interceptor == null) {
            return;
        }

        Interceptor wrapper = findWrapper(interceptor);
        if (wrapper != null) {
            interceptor = wrapper;
        }
        interceptors.remove(interceptor);
        NetUtils.removeInterceptorFromSessions(sessionCache, interceptor);
        NetUtils.removeInterceptorFromSessions(secondaryCache, interceptor);
    }

    private static Interceptor findWrapper(Interceptor interceptor) {
        for (Interceptor item : interceptors) {
            if (item instanceof TimingInterceptor && ((TimingInterceptor) item).delegate == interceptor) {
                return item;
            }
        }
        return null;
    }

    /**
     * Base class for delegating interceptors that wrap other interceptors.
     */
    public static abstract class DelegatingInterceptor implements Interceptor {

        public Interceptor delegate;

        public DelegatingInterceptor(Interceptor delegate) {
            this.delegate = delegate;
        }

    }

    /**
     * Interceptor that adds timing information to network requests.
     * Wraps another interceptor and records the time it is invoked.
     */
    public static class TimingInterceptor extends DelegatingInterceptor{

        public TimingInterceptor(Interceptor delegate) {
            super(delegate);
        }

        @Override
        public ApiResponse intercept(Interceptor.Chain chain) throws Exception {
            // The timestamp is taken before delegating, so it marks when the delegate started, not
            // how long it ran. The chain must be a RealChain, or the cast below throws.
            long timestamp = System.currentTimeMillis();
            String name = this.delegate.getClass().getName();
            // "a.b.FooInterceptor" gives "FooInterceptor", and a nested "a.Outer$Inner" keeps
            // "Outer$Inner". With no package, lastIndexOf returns -1 and the whole name is kept.
            String simpleName = name.substring(name.lastIndexOf('.') + 1, name.length());
            // stored under "<SimpleClassName>Time"
            ((RealChain)chain).requestTrace.extraTimings.put(CommonUtils.concatStrings(
                    simpleName, "Time"), Long.valueOf(timestamp));
            return this.delegate.intercept(chain);
        }

    }

}
