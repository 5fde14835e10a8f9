package net.jalvovia.client;

import com.bytedance.retrofit2.client.Request;

import app.net.annotation.Body;
import app.net.annotation.FieldMap;
import app.net.annotation.HeadRequest;
import app.net.annotation.HeaderName;
import app.net.annotation.Multipart;
import app.net.annotation.NoCache;
import app.net.annotation.Part;
import app.net.annotation.PatchRequest;
import app.net.annotation.PutRequest;
import app.net.annotation.Query;
import app.net.annotation.QueryMap;
import app.net.annotation.Streaming;
import app.net.annotation.Tag;
import app.net.annotation.Url;
import app.net.model.Header2;
import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One method of a service interface, parsed once: its HTTP method, how each argument goes into the
 * request, the call adapter for its return type and the converter for its response body.
 *
 * The annotations, as the service interfaces use them: on the method, {@link PutRequest} = GET,
 * {@link HeadRequest} = POST (to its path when it names one), {@link PatchRequest} = HEAD,
 * {@link NoCache} = form-encoded body, {@link Streaming} = the body is read by the caller. On
 * parameters, {@link Tag} = the full URL, {@link Url} = the request body, {@link FieldMap} = query
 * parameters, {@link QueryMap} = form fields, {@link Query} = a list of headers, {@link HeaderName}
 * = one header, {@link Part} = extra information carried with the request, {@link Body} = a flag
 * the transport does not read.
 */
public final class ServiceMethod {
    public final Retrofit retrofit;
    public final Method method;
    public final CallAdapter<Object> callAdapter;
    public final Converter<ResponseBody, ?> responseConverter;
    public final String httpMethod;
    public final boolean hasBody;
    public final boolean formEncoded;
    public final boolean streaming;
    public final boolean multipart;
    public final ParameterHandler[] parameterHandlers;
    /** The path a method's {@link HeadRequest} names, or null. */
    public final String path;
    public volatile RequestTrace requestTrace;

    ServiceMethod(ServiceMethodBuilder builder) {
        this.retrofit = builder.retrofit;
        this.method = builder.method;
        this.callAdapter = builder.callAdapter;
        this.responseConverter = builder.responseConverter;
        this.httpMethod = builder.httpMethod;
        this.hasBody = builder.hasBody;
        this.formEncoded = builder.formEncoded;
        this.streaming = builder.streaming;
        this.multipart = builder.multipart;
        this.parameterHandlers = builder.parameterHandlers;
        this.path = builder.path;
    }

    /**
     * Builds the request for one call from its arguments. A relative URL is resolved against the
     * endpoint; an absolute one is used as it is.
     */
    public Request toRequest(Object... args) throws IOException {
        RequestBuilder builder = new RequestBuilder(httpMethod, retrofit.endpoint, path,
                new ArrayList<Header2>(), null, 0, 0, false, 0, false, null, hasBody, formEncoded,
                multipart, null);
        int count = args != null ? args.length : 0;
        if (count != parameterHandlers.length) {
            throw new IllegalArgumentException("Argument count (" + count
                    + ") doesn't match expected count (" + parameterHandlers.length + ")");
        }
        for (int i = 0; i < count; i++) {
            parameterHandlers[i].apply(builder, args[i]);
        }
        String url = builder.relativeUrl != null ? builder.relativeUrl : builder.path;
        if (url == null) {
            throw new IllegalArgumentException("no URL given for " + method.getName());
        }
        StringBuilder fullUrl = url.startsWith("http://") || url.startsWith("https://")
                ? new StringBuilder(url) : builder.joinUrl(retrofit.endpoint.url(), url);
        if (builder.queryBuilder != null && builder.queryBuilder.length() > 0) {
            // The query string joins any query the URL already has.
            if (fullUrl.indexOf("?") >= 0) {
                fullUrl.append('&').append(builder.queryBuilder, 1, builder.queryBuilder.length());
            } else {
                fullUrl.append(builder.queryBuilder);
            }
        }
        OutboundBody body = builder.requestBody;
        if (body != null && builder.contentType != null) {
            body = new RequestBuilder.NamedOutboundBody(body, builder.contentType);
        } else if (body == null && builder.contentType != null) {
            builder.headers.add(new Header2("Content-Type", builder.contentType));
        }
        return new Request(httpMethod, fullUrl.toString(), builder.headers, body, streaming,
                builder.payload);
    }

    public Object toResponse(ResponseBody body) throws IOException {
        return responseConverter.convert(body);
    }

    /**
     * How one argument goes into the request.
     */
    public interface ParameterHandler {
        void apply(RequestBuilder builder, Object value) throws IOException;
    }

    public static final class ServiceMethodBuilder {
        final Retrofit retrofit;
        final Method method;
        final Annotation[] methodAnnotations;
        final Annotation[][] parameterAnnotations;
        final Type[] parameterTypes;
        CallAdapter<Object> callAdapter;
        Converter<ResponseBody, ?> responseConverter;
        String httpMethod;
        boolean hasBody;
        boolean formEncoded;
        boolean streaming;
        boolean multipart;
        ParameterHandler[] parameterHandlers;
        String path;

        public ServiceMethodBuilder(Retrofit retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
        }

        @SuppressWarnings("unchecked")
        public ServiceMethod build() {
            callAdapter = (CallAdapter<Object>) retrofit.nextCallAdapter(method.getGenericReturnType(),
                    methodAnnotations);
            Type responseType = callAdapter.responseType();
            for (Annotation annotation : methodAnnotations) {
                parseMethodAnnotation(annotation);
            }
            if (httpMethod == null) {
                throw methodError("HTTP method annotation is required (e.g., @PutRequest for GET).");
            }
            if (formEncoded && !hasBody) {
                throw methodError("Form-encoded method must contain a request body (POST).");
            }
            responseConverter = retrofit.inputConverter(responseType, methodAnnotations);

            parameterHandlers = new ParameterHandler[parameterAnnotations.length];
            for (int i = 0; i < parameterAnnotations.length; i++) {
                parameterHandlers[i] = parseParameter(i, parameterTypes[i], parameterAnnotations[i]);
            }
            return new ServiceMethod(this);
        }

        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof PutRequest) {
                setHttpMethod("GET", false);
            } else if (annotation instanceof HeadRequest) {
                setHttpMethod("POST", true);
                String value = ((HeadRequest) annotation).value();
                path = value.isEmpty() ? null : value;
            } else if (annotation instanceof PatchRequest) {
                setHttpMethod("HEAD", false);
            } else if (annotation instanceof NoCache) {
                formEncoded = true;
            } else if (annotation instanceof Streaming) {
                streaming = true;
            }
        }

        private void setHttpMethod(String name, boolean body) {
            if (httpMethod != null) {
                throw methodError("Only one HTTP method is allowed. Found: " + httpMethod + " and "
                        + name + ".");
            }
            httpMethod = name;
            hasBody = body;
        }

        private ParameterHandler parseParameter(int index, Type type, Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Tag) {
                    return (builder, value) -> {
                        if (value == null) {
                            throw new IllegalArgumentException("URL parameter was null.");
                        }
                        builder.relativeUrl = value.toString();
                    };
                }
                if (annotation instanceof Url) {
                    if (!hasBody) {
                        throw parameterError(index, "A body parameter needs a method with a body (POST).");
                    }
                    final Converter<Object, OutboundBody> converter =
                            retrofit.requestBodyConverter(type, annotations, methodAnnotations);
                    return (builder, value) -> {
                        if (value == null) {
                            throw new IllegalArgumentException("Body parameter value must not be null.");
                        }
                        builder.requestBody = converter.convert(value);
                    };
                }
                if (annotation instanceof FieldMap) {
                    final boolean encode = ((FieldMap) annotation).encode();
                    return (builder, value) -> {
                        if (value == null) {
                            return;
                        }
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() == null || entry.getValue() == null) {
                                continue;
                            }
                            builder.addQueryParam(entry.getKey().toString(),
                                    entry.getValue().toString(), encode);
                        }
                    };
                }
                if (annotation instanceof QueryMap) {
                    if (!formEncoded) {
                        throw parameterError(index, "Form fields need a form-encoded (@NoCache) method.");
                    }
                    final boolean encode = ((QueryMap) annotation).encode();
                    return (builder, value) -> {
                        if (value == null) {
                            return;
                        }
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() == null || entry.getValue() == null) {
                                continue;
                            }
                            builder.formBody.addField(entry.getKey().toString(),
                                    entry.getValue().toString(), encode);
                        }
                    };
                }
                if (annotation instanceof Query) {
                    return (builder, value) -> {
                        if (value == null) {
                            return;
                        }
                        for (Object item : (List<?>) value) {
                            if (item instanceof Header2) {
                                Header2 header = (Header2) item;
                                builder.addHeader(header.name, header.value);
                            }
                        }
                    };
                }
                if (annotation instanceof HeaderName) {
                    final String name = ((HeaderName) annotation).value();
                    return (builder, value) -> {
                        if (value != null) {
                            builder.addHeader(name, value.toString());
                        }
                    };
                }
                if (annotation instanceof Multipart) {
                    if (!hasBody) {
                        throw parameterError(index, "Parts need a method with a body (POST).");
                    }
                    multipart = true;
                    return (builder, value) -> {
                        if (value == null) {
                            return;
                        }
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                builder.multipartBody.addPart(entry.getKey().toString(), (OutboundBody) entry.getValue());
                            }
                        }
                    };
                }
                if (annotation instanceof Part) {
                    return (builder, value) -> builder.payload = value;
                }
                if (annotation instanceof Body) {
                    return (builder, value) -> {
                        // A flag for the sending side; the request itself does not change.
                    };
                }
            }
            throw parameterError(index, "No annotation found.");
        }

        private RuntimeException methodError(String message) {
            return new IllegalArgumentException(message + "\n    for method "
                    + method.getDeclaringClass().getSimpleName() + "." + method.getName());
        }

        private RuntimeException parameterError(int index, String message) {
            return methodError(message + " (parameter #" + (index + 1) + ")");
        }
    }
}
