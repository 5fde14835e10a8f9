package net.jalvovia.client;

import app.net.model.Header2;
import app.net.model.Response2;
import net.jalvovia.client.body.ResponseBody;

import java.util.List;

/**
 * The result of one call: the raw HTTP response, and either the converted body (2xx) or the
 * unconverted error body (any other status).
 */
public final class ApiResponse<T> {
    /**
     * The raw HTTP response: url, status, headers and body as the transport gave them.
     */
    public final Response2 rawResponse;

    /**
     * The same raw response as rawResponse, under the name some callers read.
     */
    public final Response2 info;

    /**
     * The converted body of a successful response; null when the call failed.
     */
    public final T body;

    /**
     * The raw body of a failed response; null when the call succeeded.
     */
    public final ResponseBody errorBody;

    /**
     * The headers of the raw response, looked up by name.
     */
    public final Headers headers;

    public ApiResponse(Response2 rawResponse, T body, ResponseBody errorBody) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        this.rawResponse = rawResponse;
        this.info = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
        this.headers = new Headers(rawResponse.headers);
    }

    /**
     * A successful response carrying body.
     */
    public static <T> ApiResponse<T> success(T body, Response2 rawResponse) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        if (!rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse must be successful response");
        }
        return new ApiResponse<>(rawResponse, body, null);
    }

    /**
     * A failed response carrying the unconverted error body.
     */
    public static <T> ApiResponse<T> error(ResponseBody errorBody, Response2 rawResponse) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        if (rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse should not be successful response");
        }
        return new ApiResponse<>(rawResponse, null, errorBody);
    }

    public Response2 getRaw() {
        return rawResponse;
    }

    public T getBody() {
        return body;
    }

    /**
     * The converted body, for callers that call it data.
     */
    public T getData() {
        return body;
    }

    public ResponseBody getErrorBody() {
        return errorBody;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    /**
     * A read-only view of the response headers with lookup by name.
     */
    public static final class Headers {
        public final List<Header2> list;

        public Headers(List<Header2> list) {
            this.list = list;
        }

        /**
         * The first header whose name matches ignoring case, or null.
         */
        public Header2 getHeader(String name) {
            if (list != null && name != null) {
                for (Header2 header : list) {
                    if (header != null && name.equalsIgnoreCase(header.name)) {
                        return header;
                    }
                }
            }
            return null;
        }
    }
}
